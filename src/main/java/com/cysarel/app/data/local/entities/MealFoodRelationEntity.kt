/*
 * Room row linking one meal to one food for one owner. It carries created and updated timestamps
 * and an optional deletedAt, so a link can be marked removed while its row stays in the table. The
 * three nullable sync columns default to null and hold last-writer-wins data: a counter, the
 * writer's id and the last operation id, with column names taken from SyncMutationColumns.
 */
package com.cysarel.app.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import java.time.Instant
import java.util.UUID

/**
 * The composite key allows each food at most once per meal. Deleting a meal or a food removes its
 * links, including rows with deletedAt set.
 */
@Entity(
    tableName = "meal_food_relations",
    primaryKeys = ["mealId", "foodId"],
    foreignKeys = [
        ForeignKey(
            entity = MealEntity::class,
            parentColumns = ["id"],
            childColumns = ["mealId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = FoodEntity::class,
            parentColumns = ["id"],
            childColumns = ["foodId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("ownerUserId"), Index("foodId")],
)
/**
 * The primary key's index leads with mealId, so lookups by meal can already use it; foodId and
 * ownerUserId get their own indices because neither is the leading key column.
 */
data class MealFoodRelationEntity(
    @ColumnInfo(name = "mealId")
    val mealId: UUID,
    @ColumnInfo(name = "foodId")
    val foodId: UUID,
    @ColumnInfo(name = "ownerUserId")
    val ownerUserId: UUID,
    @ColumnInfo(name = "createdAt")
    val createdAt: Instant,
    @ColumnInfo(name = "updatedAt")
    val updatedAt: Instant,
    @ColumnInfo(name = "deletedAt")
    val deletedAt: Instant?,
    @ColumnInfo(name = SyncMutationColumns.LwwCounter)
    val lwwCounter: Long? = null,
    @ColumnInfo(name = SyncMutationColumns.LwwWriterId)
    val lwwWriterId: UUID? = null,
    @ColumnInfo(name = SyncMutationColumns.LastOperationId)
    val lastOperationId: UUID? = null,
)
