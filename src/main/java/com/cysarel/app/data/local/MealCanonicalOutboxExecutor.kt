/*
 * Sends locally queued meal mutations for one owner to the remote gateway and records each outcome
 * in the outbox table. executeDue walks the due entries and turns each canonical one into a
 * request through canonicalRequest. It sends the request only when the entry heads its meal's
 * pending list and, for anything but a delete, the readiness check passes. Every write after the
 * network call runs in a Room transaction that re-reads the entry and drops the write if the entry
 * is gone or now carries a different operationId. Each entry ends up completed, parked with a
 * far-future attempt time, or rescheduled with a growing delay.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import com.cysarel.app.data.remote.MealMutationGateway
import com.cysarel.app.data.remote.MealMutationGatewayException
import com.cysarel.app.domain.meals.MealLwwStamp
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealMutationRequest
import com.cysarel.app.domain.meals.MealMutationResultStatus
import com.cysarel.app.domain.meals.MealSyncFailureKind
import java.time.Instant
import java.util.UUID

class MealCanonicalOutboxExecutor(
    private val database: CalbankDatabase,
    private val remote: MealMutationGateway,
    private val readiness: MealUploadReadiness = MealUploadReadiness.AlwaysReady,
) {
    /**
     * Returns the number of entries sent and the number of retryable failures; entries that are
     * skipped or parked, or whose local write was dropped, count in neither.
     */
    suspend fun executeDue(
        owner: UUID,
        now: Instant,
    ): OutboxExecutionResult {
        val dao = database.mealSyncDao()
        var sent = 0
        var failed = 0
        for (entry in dao.dueOutboxEntries(owner, now)) {
            // Completed entries and entries with any status other than "canonical", including
            // parked "canonical_invalid" and "canonical_conflict" ones, are skipped, so a parked
            // entry is never sent from here.
            if (entry.completedAt != null || entry.migrationStatusRaw != "canonical") {
                continue
            }
            val request = try {
                // A missing required field, or an operation wire value that fromWireValue cannot
                // map, makes requireNotNull throw IllegalArgumentException, which is handled here.
                canonicalRequest(entry)
            } catch (_: IllegalArgumentException) {
                // Park the entry: it can never be sent as it stands.
                database.withTransaction {
                    // nextAttemptAt becomes the largest millisecond Instant and the status
                    // changes, so the status check above skips this entry on later runs.
                    dao.upsertOutboxEntry(
                        entry.copy(
                            nextAttemptAt = Instant.ofEpochMilli(Long.MAX_VALUE),
                            lastError = "Canonical mutation metadata is missing or invalid.",
                            updatedAt = now,
                            migrationStatusRaw = "canonical_invalid",
                        ),
                    )
                }
                continue
            }
            // Only the oldest pending mutation of a meal is sent.
            val pending = dao.pendingForMeal(owner, entry.mealId).firstOrNull()
            // The entry must be the first row pendingForMeal returns; if that list is empty,
            // pending is null and the entry is skipped, so no entry goes out ahead of the one
            // listed first for its meal.
            if (pending?.taskKey != entry.taskKey) {
                continue
            }
            // Deletes bypass readiness; other operations are left untouched and uncounted until
            // readiness reports the meal ready.
            if (
                request.operation != MealMutationOperation.DeleteMeal &&
                !readiness.isReady(owner, entry.mealId)
            ) {
                continue
            }
            try {
                val result = remote.apply(request)
                // A mismatch throws IllegalArgumentException inside the try, which is not a
                // gateway exception, so kind is null and the entry takes the retry path below.
                require(
                    result.operationId == request.operationId &&
                        result.operation == request.operation &&
                        result.mealId == request.mealId &&
                        result.foodId == request.foodId,
                ) { "Meal RPC result identity does not match the outbox request." }
                // The entry is re-read because it may have been replaced or removed while the call
                // was in flight; in that case applied is false and nothing is written or counted.
                val applied = database.withTransaction {
                    val current = dao.outboxByKey(owner, entry.taskKey)
                        ?: return@withTransaction false
                    if (current.operationId != request.operationId) {
                        return@withTransaction false
                    }
                    dao.upsertOutboxEntry(
                        current.copy(
                            lastError = null,
                            updatedAt = now,
                            resultStatusRaw = result.status.wireValue,
                            serverRevision = result.mealRevision,
                            serverUpdatedAt = result.mealUpdatedAt,
                            serverDeletedAt = result.mealDeletedAt,
                            serverLwwCounter = result.serverStamp.counter,
                            serverLwwWriterId = result.serverStamp.writerId,
                            completedAt = now,
                            lastAttemptAt = now,
                        ),
                    )
                    // Copies the server revision onto the local meal row, but only if that row
                    // still exists.
                    dao.mealForUser(entry.mealId, owner)?.let { meal ->
                        dao.upsertMeal(meal.copy(serverRevision = result.mealRevision))
                    }
                    // A Superseded result still completes the entry, and it also flags the owner's
                    // canonical cursor for a rebuild in the same transaction.
                    if (result.status == MealMutationResultStatus.Superseded) {
                        MealCanonicalCursorRepository(database).requireRebuild(
                            owner,
                            "Meal mutation superseded",
                        )
                    }
                    return@withTransaction true
                }
                if (applied) {
                    sent += 1
                }
            } catch (error: Exception) {
                val kind = (error as? MealMutationGatewayException)?.kind
                // These four kinds park the entry instead of retrying it and are not counted in
                // failed; any other kind, a null kind, or a non-gateway exception is treated as
                // retryable.
                val receiptLookupUncertain =
                    kind == MealSyncFailureKind.Conflict ||
                        kind == MealSyncFailureKind.Validation ||
                        kind == MealSyncFailureKind.Authorization ||
                        kind == MealSyncFailureKind.Protocol
                // Stored error text keeps at most its first 160 characters and is null when the
                // exception has no message.
                val message = error.message?.take(160)
                if (receiptLookupUncertain) {
                    database.withTransaction {
                        val current = dao.outboxByKey(owner, entry.taskKey) ?: return@withTransaction
                        if (current.operationId != request.operationId) {
                            return@withTransaction
                        }
                        dao.upsertOutboxEntry(
                            current.copy(
                                nextAttemptAt = Instant.ofEpochMilli(Long.MAX_VALUE),
                                lastError = when (kind) {
                                    MealSyncFailureKind.Conflict ->
                                        "Meal revision conflict requires reconciliation."
                                    else -> message
                                },
                                updatedAt = now,
                                migrationStatusRaw = when (kind) {
                                    MealSyncFailureKind.Conflict -> "canonical_conflict"
                                    else -> "canonical_invalid"
                                },
                                lastAttemptAt = now,
                            ),
                        )
                        // Only a conflict forces a cursor rebuild, and it happens in the same
                        // transaction as the parking write.
                        if (kind == MealSyncFailureKind.Conflict) {
                            MealCanonicalCursorRepository(database).requireRebuild(
                                owner,
                                "Meal revision conflict",
                            )
                        }
                    }
                } else {
                    // failed is counted before the transaction, so it rises even if the entry was
                    // removed or replaced in the meantime.
                    failed += 1
                    database.withTransaction {
                        val current = dao.outboxByKey(owner, entry.taskKey) ?: return@withTransaction
                        if (current.operationId != request.operationId) {
                            return@withTransaction
                        }
                        // Infix shl is left-associative, so the delay is (1 shl min(previous
                        // attemptCount, 5)) shl 1 seconds: 2 s when the previous count is 0, 4 s
                        // when it is 1, and 64 s once it reaches 5.
                        val attempts = current.attemptCount + 1
                        dao.upsertOutboxEntry(
                            current.copy(
                                attemptCount = attempts,
                                nextAttemptAt = now.plusSeconds(1L shl current.attemptCount.coerceAtMost(5) shl 1),
                                lastError = message,
                                updatedAt = now,
                                lastAttemptAt = now,
                            ),
                        )
                    }
                }
            }
        }
        return OutboxExecutionResult(sent, failed)
    }

    private fun canonicalRequest(entry: MealSyncOutboxEntity): MealMutationRequest {
        // Throws IllegalArgumentException for a non-canonical entry, the same exception the caller
        // catches to park the entry.
        require(entry.migrationStatusRaw == "canonical")
        return MealMutationRequest(
            operationId = requireNotNull(entry.operationId),
            operation = requireNotNull(MealMutationOperation.fromWireValue(entry.operationRaw)),
            mealId = entry.mealId,
            foodId = entry.foodId,
            baseRevision = entry.baseRevision,
            payloadJson = requireNotNull(entry.payloadJson),
            stamp = MealLwwStamp(
                requireNotNull(entry.lwwCounter),
                requireNotNull(entry.lwwWriterId),
            ),
        )
    }
}
