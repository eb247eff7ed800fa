/*
 * Drains one owner's due favorite mutations from the local outbox. Each mutation goes to the
 * remote gateway, and the returned result is applied through the local repository. Each row's
 * attempt is recorded in its own transaction before the remote call, and that call runs outside
 * any transaction. Failures split into two kinds: terminal ones close the row as invalid and ask
 * for a local rebuild, while transient ones schedule a later attempt with backoff. Rows are
 * processed one after another, and the tallies come back as a result object.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction

import com.cysarel.app.data.local.entities.FavoriteMutationOutboxEntity
import com.cysarel.app.data.remote.FavoriteCanonicalFailureKind
import com.cysarel.app.data.remote.FavoriteCanonicalGatewayException
import com.cysarel.app.data.remote.SupabaseSessionRejectedException
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationGateway
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationRequest
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import com.cysarel.app.domain.favorites.FavoriteLwwStamp

import java.time.Instant
import java.util.UUID

class FavoriteCanonicalOutboxExecutor(
    private val database: CalbankDatabase,
    private val remote: FavoriteCanonicalMutationGateway,
    private val local: FavoriteCanonicalDownloadRepository,
) {
    suspend fun executeDue(owner: UUID, now: Instant): FavoriteOutboxExecutionResult {
        var succeeded = 0
        var scheduledRetry = 0
        var terminalFailure = 0
        // The due list is read once up front, so each row is re-read and rechecked before it is
        // sent.
        val due = database.favoriteCanonicalSyncDao().due(owner, now)
        due.forEach { entity ->
            val started = markAttemptStarted(entity.operationId, now) ?: return@forEach
            try {
                val request = started.request()
                val result = remote.apply(request)
                local.applyMutationResult(owner, request, result)
                succeeded += 1
            } catch (exception: SupabaseSessionRejectedException) {
                // A rejected session aborts the run after scheduling a retry.
                recordRetry(started.operationId, now, exception)
                // Rethrowing stops the remaining due rows, and the partial tallies are never
                // returned.
                throw exception
            } catch (exception: Exception) {
                val gatewayKind = (exception as? FavoriteCanonicalGatewayException)?.kind
                // An unknown stored target type also lands here as terminal, because
                // requireNotNull in request() throws IllegalArgumentException.
                if (
                    exception is IllegalArgumentException ||
                    gatewayKind in setOf(
                        FavoriteCanonicalFailureKind.Authorization,
                        FavoriteCanonicalFailureKind.Validation,
                        FavoriteCanonicalFailureKind.Protocol,
                    )
                ) {
                    markTerminal(owner, started.operationId, now, exception)
                    terminalFailure += 1
                } else {
                    recordRetry(started.operationId, now, exception)
                    scheduledRetry += 1
                }
            }
        }
        return FavoriteOutboxExecutionResult(succeeded, scheduledRetry, terminalFailure)
    }

    private suspend fun markAttemptStarted(
        operationId: UUID,
        now: Instant,
    ): FavoriteMutationOutboxEntity? = database.withTransaction {
        val dao = database.favoriteCanonicalSyncDao()
        val current = dao.outbox(operationId) ?: return@withTransaction null
        if (current.completedAt != null) return@withTransaction null
        val running = current.copy(
            attemptCount = current.attemptCount + 1,
            lastAttemptAt = now,
            lastError = null,
            updatedAt = now,
        )
        dao.upsertOutbox(running)
        running
    }

    private suspend fun recordRetry(operationId: UUID, now: Instant, error: Exception) {
        database.withTransaction {
            val dao = database.favoriteCanonicalSyncDao()
            val current = dao.outbox(operationId)
            if (current == null || current.completedAt != null) return@withTransaction
            // Exponential backoff from 2 up to 64 seconds.
            val delaySeconds = 2L shl (current.attemptCount - 1).coerceAtMost(5)
            dao.upsertOutbox(
                current.copy(
                    nextAttemptAt = now.plusSeconds(delaySeconds),
                    lastError = error.message?.take(160),
                    updatedAt = now,
                ),
            )
        }
    }

    private suspend fun markTerminal(
        owner: UUID,
        operationId: UUID,
        now: Instant,
        error: Exception,
    ) {
        database.withTransaction {
            val dao = database.favoriteCanonicalSyncDao()
            val current = dao.outbox(operationId)
            if (current == null || current.completedAt != null) return@withTransaction
            dao.upsertOutbox(
                current.copy(
                    lastError = error.message?.take(160),
                    completedAt = now,
                    completionStatus = "invalid",
                    updatedAt = now,
                ),
            )
            // This runs inside the same transaction block, so if it throws, the invalid completion
            // written above is rolled back too.
            local.requireRebuild(owner, "Favorite mutation requires authoritative recovery.")
        }
    }

    /**
     * The last-writer-wins stamp is rebuilt from the stored counter and writer id, so a retry
     * sends the same stamp as the first attempt.
     */
    private fun FavoriteMutationOutboxEntity.request(): FavoriteCanonicalMutationRequest =
        FavoriteCanonicalMutationRequest(
            operationId = operationId,
            targetType = requireNotNull(FavoriteCanonicalTargetType.fromWireValue(targetType)),
            targetId = targetId,
            isFavorite = isFavorite,
            stamp = FavoriteLwwStamp(lwwCounter, lwwWriterId),
        )
}
