/*
 * Describes a recognition failure by its code, the stage where it failed, a message and whether a
 * retry makes sense. The companion factories build the common retryable cases.
 */
package com.cysarel.app.domain.analysis

data class RecognitionError(
    val code: RecognitionErrorCode,
    val stage: RecognitionFailureStage,
    val message: String,
    val retryable: Boolean,
    val serverCacheState: RecognitionServerCacheState = RecognitionServerCacheState.Unknown,
) {
    /**
     * Every factory passes its message through this check, so a blank message throws
     * IllegalArgumentException.
     */
    init { require(message.isNotBlank()) { "Recognition error message must not be blank." } }

    /**
     * All four factories set retryable to true. Only cachedRetryableFailure sets a server cache
     * state other than Unknown.
     */
    companion object {
        fun transportInterrupted(message: String = "The analysis request may still be processing.") =
            RecognitionError(RecognitionErrorCode.TransportInterrupted, RecognitionFailureStage.Submission, message, true)

        fun analysisPending(message: String) =
            RecognitionError(RecognitionErrorCode.AnalysisPending, RecognitionFailureStage.Submission, message, true)

        /**
         * This is the only factory that uses the RemoteLookup stage. The others report Submission.
         */
        fun lookupTemporaryFailure(message: String) =
            RecognitionError(RecognitionErrorCode.LookupTemporaryFailure, RecognitionFailureStage.RemoteLookup, message, true)

        fun cachedRetryableFailure(message: String) = RecognitionError(
            code = RecognitionErrorCode.CachedRetryableFailure,
            stage = RecognitionFailureStage.Submission,
            message = message,
            retryable = true,
            serverCacheState = RecognitionServerCacheState.CachedRetryableFailure,
        )
    }
}
