/*
 * Models one remote recognition attempt under a logical request and checks its fields whenever an
 * instance is built. The companion's initial creates attempt 1 as Pending, with both timestamps
 * equal. rotateForRetry derives the next attempt from a Failed one whose error code is
 * CachedRetryableFailure, giving it a new key and id and resetting cache state, completion stage
 * and error. Both paths return new immutable instances, so callers must keep the returned copy.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant
import java.util.UUID

data class RecognitionAttempt(
    val attemptId: UUID,
    val logicalRequestId: UUID,
    val attemptNumber: Int,
    val idempotencyKey: String,
    val status: RecognitionAttemptStatus,
    val serverCacheState: RecognitionServerCacheState = RecognitionServerCacheState.Unknown,
    val localCompletionStage: RecognitionLocalCompletionStage =
        RecognitionLocalCompletionStage.NotStarted,
    val error: RecognitionError? = null,
    val createdAt: Instant,
    val updatedAt: Instant,
) {
    /**
     * These checks also run on every copy, so a copy with invalid fields throws
     * IllegalArgumentException.
     */
    init {
        require(attemptNumber > 0) { "Recognition attempt number must be positive." }
        require(idempotencyKey.isNotBlank()) { "Recognition attempt key must not be blank." }
        require(!updatedAt.isBefore(createdAt)) { "Recognition attempt timestamps must be ordered." }
        // Only Failed demands an error; other statuses may still carry one.
        if (status == RecognitionAttemptStatus.Failed) {
            requireNotNull(error) { "A failed recognition attempt must have an error." }
        }
    }

    /**
     * logicalRequestId is kept, so retries stay grouped under one request; for example, a failed
     * attempt 2 becomes a Pending attempt 3 whose createdAt and updatedAt are both rotatedAt.
     */
    fun rotateForRetry(
        newIdempotencyKey: String,
        rotatedAt: Instant,
        newAttemptId: UUID = UUID.randomUUID(),
    ): RecognitionAttempt {
        require(status == RecognitionAttemptStatus.Failed) {
            "Only a failed attempt can rotate for a new retry."
        }
        require(error?.code == RecognitionErrorCode.CachedRetryableFailure) {
            "Only a server cached retryable failure can rotate the remote attempt."
        }
        require(newIdempotencyKey.isNotBlank() && newIdempotencyKey != idempotencyKey) {
            "A retry must use a new remote attempt key."
        }
        require(!rotatedAt.isBefore(updatedAt)) {
            "A retry cannot move the attempt clock backwards."
        }
        return copy(
            attemptId = newAttemptId,
            attemptNumber = attemptNumber + 1,
            idempotencyKey = newIdempotencyKey,
            status = RecognitionAttemptStatus.Pending,
            serverCacheState = RecognitionServerCacheState.Unknown,
            localCompletionStage = RecognitionLocalCompletionStage.NotStarted,
            error = null,
            createdAt = rotatedAt,
            updatedAt = rotatedAt,
        )
    }

    companion object {
        fun initial(
            request: RecognitionRequest,
            idempotencyKey: String,
            createdAt: Instant,
            attemptId: UUID = UUID.randomUUID(),
        ): RecognitionAttempt =
            RecognitionAttempt(
                attemptId = attemptId,
                logicalRequestId = request.logicalRequestId,
                attemptNumber = 1,
                idempotencyKey = idempotencyKey,
                status = RecognitionAttemptStatus.Pending,
                createdAt = createdAt,
                updatedAt = createdAt,
            )
    }
}
