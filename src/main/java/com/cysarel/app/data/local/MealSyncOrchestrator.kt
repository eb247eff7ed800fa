/*
 * Runs a fixed order of calls for one owner: image uploads, then an outbox flush, a refresh, and a
 * second flush. A second refresh follows when needed. Counts from every step are summed into one
 * result, which ends with the cursor's change id.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.meals.MealCanonicalCursorState
import java.time.Instant
import java.util.UUID

/** Runs one local-meal sync pass: image uploads, meal outbox, remote refresh. */
class MealSyncOrchestrator(
    private val outbox: MealCanonicalOutboxExecutor,
    private val refresh: MealCanonicalRefresh,
    private val cursor: MealCanonicalCursorRepository,
    private val imageOutbox: FoodImageSyncOutboxExecutor? = null,
) {
    suspend fun sync(
        ownerUserId: UUID,
        now: Instant,
        batchSize: Int = 100,
    ): MealSyncRunResult {
        require(batchSize > 0) { "Meal sync batch size must be positive." }
        // With no image executor, the image counts are zero, so images add nothing to the totals.
        val imageResult = imageOutbox?.executeDue(ownerUserId, now) ?: OutboxExecutionResult(0, 0)
        val firstOutbox = outbox.executeDue(ownerUserId, now)
        var appliedRemoteCount = refresh.refresh(ownerUserId, batchSize)
        val secondOutbox = outbox.executeDue(ownerUserId, now)
        // Refresh again when the second flush completed work or the cursor asks for a rebuild.
        if (secondOutbox.completedCount > 0 ||
            cursor.read(ownerUserId).state == MealCanonicalCursorState.RebuildRequired
        ) {
            appliedRemoteCount += refresh.refresh(ownerUserId, batchSize)
        }
        // Retryable counts from all three executor runs are summed. For example, 1 image, 2
        // first-flush and 0 second-flush retryables give 3.
        val retryableCount =
            imageResult.retryableCount + firstOutbox.retryableCount + secondOutbox.retryableCount
        // The cursor is read again after any second refresh, so the change id reflects the final
        // cursor.
        return MealSyncRunResult(
            uploadedImageCount = imageResult.completedCount,
            uploadedCount = firstOutbox.completedCount + secondOutbox.completedCount,
            appliedRemoteCount = appliedRemoteCount,
            retryableCount = retryableCount,
            canonicalChangeId = cursor.read(ownerUserId).changeId,
        )
    }
}
