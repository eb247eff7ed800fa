/*
 * Uploads the food images queued in a local outbox for one owner, retrying failures with a growing
 * delay. Each due entry is sent to the storage gateway, and the returned reference is checked
 * against the entry's owner, analysis job and picture URL. The entry is deleted only if all of
 * them match. Any other exception logs the failure and rewrites the entry with a higher attempt
 * count, a later next-attempt time and the error message. The result returns the counts of
 * completed and retryable entries.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.local.dao.FoodImageSyncOutboxDao
import com.cysarel.app.domain.analysis.FoodAnalysisImageStorageGateway
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

class FoodImageSyncOutboxExecutor(
    private val dao: FoodImageSyncOutboxDao,
    private val gateway: FoodAnalysisImageStorageGateway,
    private val logger: AppLogger? = null
) {
    suspend fun executeDue(ownerUserId: UUID, now: Instant): OutboxExecutionResult {
        var succeeded = 0
        var failed = 0
        // Entries are handled one at a time, so a failing entry does not stop the loop from
        // reaching the later ones.
        for (entity in dao.dueEntries(ownerUserId, now)) {
            try {
                val reference = gateway.ensureUploaded(
                    ownerUserId = entity.ownerUserId,
                    analysisJobId = entity.analysisJobId,
                    mediaKey = entity.mediaKey,
                    pictureUrl = entity.pictureUrl
                )
                // A mismatched reference is thrown as an error so it takes the retry path and the
                // entry is kept rather than deleted.
                if (reference.ownerUserId != entity.ownerUserId ||
                    reference.analysisJobId != entity.analysisJobId
                ) {
                    throw IllegalArgumentException(
                        "Food image gateway returned a reference for a different owner or analysis job."
                    )
                }
                if (reference.pictureUrl != entity.pictureUrl) {
                    throw IllegalArgumentException(
                        "Food image gateway returned a non-canonical picture reference."
                    )
                }
                // Deletion happens only after both checks pass, and it is keyed by both the task
                // key and the owner.
                dao.deleteEntry(entity.taskKey, ownerUserId)
                succeeded += 1
            } catch (error: CancellationException) {
                // Cancellation is rethrown before the general catch, so a cancelled run stops
                // without counting a failure or rescheduling the entry.
                throw error
            } catch (error: Exception) {
                failed += 1
                val nextAttemptCount = entity.attemptCount + 1
                // A logging failure is swallowed so it cannot stop the upsert below from
                // rescheduling the entry.
                runCatching {
                    logger?.event(
                        category = AppLogCategory.Storage,
                        level = AppLogLevel.error,
                        source = "food-image-sync-outbox",
                        operation = "upload",
                        outcome = "retryable-failure",
                        correlationId = entity.analysisJobId.toString(),
                        attempt = nextAttemptCount,
                        error = error.toDiagnosticSummary(),
                        metadata = mapOf("task_key" to entity.taskKey)
                    )
                }
                // For example, an entry with attemptCount 2 is saved with attemptCount 3 and
                // nextAttemptAt set to now plus 8 seconds.
                dao.upsertEntry(
                    entity.copy(
                        attemptCount = nextAttemptCount,
                        nextAttemptAt = now.plusSeconds(retryDelaySeconds(nextAttemptCount)),
                        lastError = error.message,
                        updatedAt = now
                    )
                )
            }
        }
        return OutboxExecutionResult(
            completedCount = succeeded,
            retryableCount = failed
        )
    }

    // Exponential backoff: 2, 4, 8, ... seconds, capped at 64 seconds.
    private fun retryDelaySeconds(attempts: Int): Long {
        // Attempts of 6 or more all shift by 5, so the delay is 32 × 2 = 64 seconds.
        val multiplier = 1L shl (attempts - 1).coerceAtMost(5)
        return multiplier * 2L
    }
}
