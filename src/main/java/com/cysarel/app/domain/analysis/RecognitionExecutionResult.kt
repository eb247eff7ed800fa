/*
 * Models the four outcomes of running a recognition request. Each outcome pairs the request with
 * its attempt and carries its own payload. Each variant checks its own consistency in init, so a
 * mismatched combination throws IllegalArgumentException at construction instead of reaching code
 * that branches on the sealed type.
 */
package com.cysarel.app.domain.analysis

sealed interface RecognitionExecutionResult {
    val request: RecognitionRequest
    val attempt: RecognitionAttempt

    data class Succeeded(
        override val request: RecognitionRequest,
        override val attempt: RecognitionAttempt,
        val localCompletionStage: RecognitionLocalCompletionStage,
    ) : RecognitionExecutionResult {
        init {
            // Success is tied only to the local completion stage; the attempt's status is not
            // checked here.
            require(localCompletionStage == RecognitionLocalCompletionStage.Completed)
        }
    }

    data class Failed(
        override val request: RecognitionRequest,
        override val attempt: RecognitionAttempt,
        val error: RecognitionError,
    ) : RecognitionExecutionResult {
        init {
            require(attempt.status == RecognitionAttemptStatus.Failed)
        }
    }

    data class Cancelled(
        override val request: RecognitionRequest,
        override val attempt: RecognitionAttempt,
        val reason: RecognitionError,
    ) : RecognitionExecutionResult {
        init {
            require(attempt.status == RecognitionAttemptStatus.Cancelled)
            require(reason.code == RecognitionErrorCode.Cancelled)
        }
    }

    data class WaitingForRecovery(
        override val request: RecognitionRequest,
        override val attempt: RecognitionAttempt,
        val error: RecognitionError,
    ) : RecognitionExecutionResult {
        init {
            require(attempt.status == RecognitionAttemptStatus.WaitingForRecovery)
            // Only a retryable error may park an attempt for recovery; a non-retryable error
            // throws here.
            require(error.retryable)
        }
    }
}
