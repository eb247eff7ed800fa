/*
 * Commits a queued food deletion through the local meal food write repository, stamping it with
 * the time the caller passes rather than reading a clock, and returns the repository's write
 * result as is.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.MealFoodWriteResult
import com.cysarel.app.data.local.PendingFoodDeletion
import java.time.Instant

internal class CalbankAppRuntimePendingFoodDeletionCommitter(
    private val local: CalbankLocalDataGraph,
) {

    suspend operator fun invoke(
        deletion: PendingFoodDeletion,
        deletedAt: Instant,
    ): MealFoodWriteResult {
        // Delayed delete uses the food, meal and owner retained by the queue.
        return local.mealFoodWriteRepository.markFoodDeleted(
            ownerUserId = deletion.ownerUserId,
            foodId = deletion.foodId,
            now = deletedAt,
            mealId = deletion.mealId,
        )
    }
}
