/*
 * Queues food-image sync tasks per owner in one Room table. `dueEntries` returns tasks with no
 * retry time or one already passed, grouped by meal, then by creation time. Deletes and counts are
 * always limited to the owner.
 */
package com.cysarel.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cysarel.app.data.local.entities.FoodImageSyncOutboxEntity
import java.time.Instant
import java.util.UUID

@Dao
interface FoodImageSyncOutboxDao {
    @Upsert
    suspend fun upsertEntry(entity: FoodImageSyncOutboxEntity)

    @Query(
        """
        SELECT * FROM food_image_sync_outbox
        WHERE ownerUserId = :ownerUserId
            AND (nextAttemptAt IS NULL OR nextAttemptAt <= :now)
        ORDER BY mealId, createdAt
        """,
    )
    suspend fun dueEntries(ownerUserId: UUID, now: Instant): List<FoodImageSyncOutboxEntity>

    @Query("DELETE FROM food_image_sync_outbox WHERE taskKey = :taskKey AND ownerUserId = :ownerUserId")
    suspend fun deleteEntry(taskKey: String, ownerUserId: UUID)

    /**
     * A count of 0 tells the caller a meal has no queued image tasks left.
     */
    @Query("SELECT COUNT(*) FROM food_image_sync_outbox WHERE mealId = :mealId AND ownerUserId = :ownerUserId")
    suspend fun pendingTaskCountForMeal(ownerUserId: UUID, mealId: UUID): Int
}
