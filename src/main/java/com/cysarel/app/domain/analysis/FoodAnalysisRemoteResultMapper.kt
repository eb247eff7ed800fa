/*
 * Turns a remote status string and raw error fields into a FoodAnalysisLookupResult, keeping only
 * the fields each state uses.
 */
package com.cysarel.app.domain.analysis

object FoodAnalysisRemoteResultMapper {
    /**
     * Matching is exact and case-sensitive, so a string like "Pending" reaches the else branch and
     * throws IllegalStateException. Only failed keeps errorCode and retryable. Pending and
     * not_found keep just errorMessage, and succeeded clears every error field. Only succeeded and
     * failed carry the result; pending and not_found drop it even when one is passed.
     */
    fun map(
        status: String,
        idempotencyKey: String,
        errorMessage: String?,
        errorCode: String?,
        retryable: Boolean?,
        result: FoodAnalysisResult? = null,
    ): FoodAnalysisLookupResult =
        when (status) {
            "pending" -> FoodAnalysisLookupResult(
                state = FoodAnalysisLookupState.Pending,
                idempotencyKey = idempotencyKey,
                errorMessage = errorMessage,
                errorCode = null,
                retryable = null,
            )
            "succeeded" -> FoodAnalysisLookupResult(
                state = FoodAnalysisLookupState.Succeeded,
                idempotencyKey = idempotencyKey,
                errorMessage = null,
                errorCode = null,
                retryable = null,
                result = result,
            )
            "failed" -> FoodAnalysisLookupResult(
                state = FoodAnalysisLookupState.Failed,
                idempotencyKey = idempotencyKey,
                errorMessage = errorMessage,
                errorCode = errorCode,
                retryable = retryable,
                result = result,
            )
            "not_found" -> FoodAnalysisLookupResult(
                state = FoodAnalysisLookupState.NotFound,
                idempotencyKey = idempotencyKey,
                errorMessage = errorMessage,
                errorCode = null,
                retryable = null,
            )
            else -> error("Unknown Food Analysis lookup status.")
        }
}
