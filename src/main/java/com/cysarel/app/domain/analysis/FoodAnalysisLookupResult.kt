/*
 * Carries one lookup's state and idempotency key, with optional error details and an analysis
 * result.
 */
package com.cysarel.app.domain.analysis

data class FoodAnalysisLookupResult(
    val state: FoodAnalysisLookupState,
    val idempotencyKey: String,
    val errorMessage: String?,
    val errorCode: String?,
    val retryable: Boolean?,
    val result: FoodAnalysisResult? = null,
)
