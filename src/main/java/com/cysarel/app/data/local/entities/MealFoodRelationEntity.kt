package com.cysarel.app.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.time.Instant
import java.util.UUID

/**
 * The composite key allows each food at most once per meal. Deleting a meal removes its links, but
 * deleting a food is refused while any link row still references it, including rows with
 * deleted_at set.
 */
@Entity(
    tableName = "meal_foods",
    primaryKeys = ["meal_id", "food_id"],
    foreignKeys = [
        ForeignKey(
            entity = MealEntity::class,
            parentColumns = ["id"],
            childColumns = ["meal_id"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = FoodEntity::class,
            parentColumns = ["id"],
            childColumns = ["food_id"],
            onDelete = ForeignKey.RESTRICT,
        ),
    ],
    indices = [Index("meal_id"), Index("food_id")],
)
data class MealFoodRelationEntity(
    @ColumnInfo(name = "meal_id")
    val mealId: UUID,
    @ColumnInfo(name = "food_id")
    val foodId: UUID,
    @ColumnInfo(name = "owner_user_id")
    val ownerUserId: UUID,
    @ColumnInfo(name = "created_at")
    val createdAt: Instant,
    @ColumnInfo(name = "updated_at")
    val updatedAt: Instant,
    @ColumnInfo(name = "deleted_at")
    val deletedAt: Instant?,
    @ColumnInfo(name = SyncMutationColumns.LwwCounter)
    val lwwCounter: Long? = null,
    @ColumnInfo(name = SyncMutationColumns.LwwWriterId)
    val lwwWriterId: UUID? = null,
    @ColumnInfo(name = SyncMutationColumns.LastOperationId)
    val lastOperationId: UUID? = null,
)
