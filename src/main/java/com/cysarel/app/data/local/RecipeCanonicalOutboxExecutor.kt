/*
 * Drains due recipe mutations from a local Room outbox, sends each to the remote canonical
 * mutation gateway and records the outcome on its outbox row. For each row, executeDue prepares a
 * cover upload if one is pending, builds a request from the stored payload and LWW stamp, applies
 * it and writes completion in a transaction. Failures go either to recordRetry, which schedules a
 * backoff, or to markTerminal, which closes the row as invalid and requests a rebuild. Every write
 * re-reads the row by operationId inside a transaction and leaves it untouched once completedAt is
 * set.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity
import com.cysarel.app.data.remote.RecipeCanonicalFailureKind
import com.cysarel.app.data.remote.RecipeCanonicalGatewayException
import com.cysarel.app.data.remote.SupabaseSessionRejectedException
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationGateway
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationRequest
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationStatus
import com.cysarel.app.domain.recipes.RecipeCoverStorageGateway
import com.cysarel.app.domain.recipes.RecipeLwwStamp
import java.time.Instant
import java.util.UUID
import org.json.JSONObject

class RecipeCanonicalOutboxExecutor(
    private val database: CalbankDatabase,
    private val remote: RecipeCanonicalMutationGateway,
    private val coverStorage: RecipeCoverStorageGateway,
) {
    /**
     * Processes the rows returned by dao.due in order and returns counts of completed, retried and
     * invalid rows. A rejected session ends the run early by rethrowing, so no result is returned
     * for that run.
     */
    suspend fun executeDue(owner: UUID, now: Instant): RecipeOutboxExecutionResult {
        val dao = database.recipeCanonicalSyncDao()
        var completed = 0
        var retried = 0
        var invalid = 0
        dao.due(owner, now).forEach { outbox ->
            if (outbox.completedAt != null) return@forEach
            // Kept as a var so the request is built from the row returned by prepareCover rather
            // than the stale one.
            var entry = outbox
            try {
                if (entry.requiresCoverUpload && entry.payloadPreparedAt == null) {
                    entry = prepareCover(entry, now)
                }
                val request = request(entry)
                val result = remote.apply(request)
                // A mismatched identity throws IllegalArgumentException, which the catch below
                // treats as terminal even though the remote call already succeeded.
                require(result.operationId == request.operationId && result.recipeId == request.recipeId) {
                    "Recipe RPC result identity does not match its outbox request."
                }
                val persisted = database.withTransaction {
                    // Re-reading inside the transaction means a row that was deleted or completed
                    // meanwhile yields false and is not counted as completed.
                    val fresh = dao.outbox(entry.operationId) ?: return@withTransaction false
                    if (fresh.completedAt != null) return@withTransaction false
                    dao.upsertOutbox(
                        fresh.copy(
                            attemptCount = fresh.attemptCount + 1,
                            lastAttemptAt = now,
                            lastError = null,
                            completedAt = now,
                            completionStatus = result.status.wireValue,
                            serverRevision = result.revision,
                            serverChangeId = result.changeId,
                            serverLwwCounter = result.stamp.counter,
                            serverLwwWriterId = result.stamp.writerId,
                            updatedAt = now,
                        ),
                    )
                    // A superseded result still completes the row, but the rebuild request is
                    // written in the same transaction so local state is recovered from the server.
                    if (result.status == RecipeCanonicalMutationStatus.Superseded) {
                        RecipeCanonicalDownloadRepository(database).requireRebuild(
                            owner,
                            "Recipe mutation was superseded by newer server state.",
                        )
                    }
                    true
                }
                if (persisted) completed++
            } catch (error: SupabaseSessionRejectedException) {
                recordRetry(entry, now, error)
                throw error
            } catch (error: Exception) {
                // Only gateway exceptions carry a kind; any other exception gets null here and is
                // retried unless it is an IllegalArgumentException.
                val kind = (error as? RecipeCanonicalGatewayException)?.kind
                if (
                    error is IllegalArgumentException ||
                    kind in setOf(
                        RecipeCanonicalFailureKind.Authorization,
                        RecipeCanonicalFailureKind.Validation,
                        RecipeCanonicalFailureKind.Protocol,
                    )
                ) {
                    markTerminal(owner, entry, now, error)
                    invalid++
                } else {
                    recordRetry(entry, now, error)
                    retried++
                }
            }
        }
        return RecipeOutboxExecutionResult(completed, retried, invalid)
    }

    private suspend fun prepareCover(
        entry: RecipeMutationOutboxEntity,
        now: Instant,
    ): RecipeMutationOutboxEntity {
        val localPath = requireNotNull(entry.localCoverPath) { "Recipe cover upload is required without a local cover path." }
        val payload = JSONObject(entry.requestPayloadJson)
        // isNull is true for both a missing key and a JSON null, so a payload without a cover
        // gives null here and the require below fails.
        val payloadCover = payload.takeUnless { it.isNull("cover_image_url") }?.getString("cover_image_url")
        val prepared = coverStorage.prepareRemoteReference(entry.ownerUserId, entry.recipeId, localPath)
        // A failure here throws IllegalArgumentException, which executeDue treats as terminal
        // instead of retrying.
        require(prepared != null && prepared == payloadCover) { "Prepared Recipe cover does not match the immutable mutation payload." }
        return database.withTransaction {
            val dao = database.recipeCanonicalSyncDao()
            // If the row has vanished, this throws IllegalArgumentException, so the entry is
            // counted as invalid even though markTerminal finds no row to update.
            val fresh = requireNotNull(dao.outbox(entry.operationId)) { "Required value was null." }
            // An already-prepared row is returned unchanged, so a second preparation never moves
            // payloadPreparedAt.
            if (fresh.completedAt != null || fresh.payloadPreparedAt != null) return@withTransaction fresh
            fresh.copy(payloadPreparedAt = now, lastError = null, updatedAt = now).also { dao.upsertOutbox(it) }
        }
    }

    private suspend fun markTerminal(
        owner: UUID,
        entry: RecipeMutationOutboxEntity,
        now: Instant,
        error: Exception,
    ) {
        database.withTransaction {
            val dao = database.recipeCanonicalSyncDao()
            val fresh = dao.outbox(entry.operationId) ?: return@withTransaction
            if (fresh.completedAt != null) return@withTransaction
            dao.upsertOutbox(
                fresh.copy(
                    attemptCount = fresh.attemptCount + 1,
                    lastAttemptAt = now,
                    lastError = error.message?.take(160),
                    completedAt = now,
                    completionStatus = "invalid",
                    updatedAt = now,
                ),
            )
            // Runs in the same transaction as the invalid mark, so the row is never closed without
            // a rebuild request.
            RecipeCanonicalDownloadRepository(database).requireRebuild(
                owner,
                "Recipe mutation requires authoritative recovery.",
            )
        }
    }

    private suspend fun recordRetry(
        entry: RecipeMutationOutboxEntity,
        now: Instant,
        error: Exception,
    ) {
        database.withTransaction {
            val dao = database.recipeCanonicalSyncDao()
            val fresh = dao.outbox(entry.operationId) ?: return@withTransaction
            if (fresh.completedAt != null) return@withTransaction
            dao.upsertOutbox(
                fresh.copy(
                    attemptCount = fresh.attemptCount + 1,
                    // Exponential backoff: 2, 4, 8, ... seconds, capped at 64.
                    nextAttemptAt = now.plusSeconds(2L * (1L shl fresh.attemptCount.coerceAtMost(5))),
                    lastAttemptAt = now,
                    lastError = error.message?.take(160),
                    updatedAt = now,
                ),
            )
        }
    }

    /**
     * Every attempt reuses the stored operationId, payload and stamp, so retries send an identical
     * request.
     */
    private fun request(entity: RecipeMutationOutboxEntity) =
        RecipeCanonicalMutationRequest(
            entity.operationId,
            entity.recipeId,
            entity.requestPayloadJson,
            RecipeLwwStamp(entity.lwwCounter, entity.lwwWriterId),
        )
}
