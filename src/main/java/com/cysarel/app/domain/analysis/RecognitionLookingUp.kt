/*
 * Declares a suspending lookup of an analysis result by its idempotency key.
 */
package com.cysarel.app.domain.analysis

interface RecognitionLookingUp {
    suspend fun lookup(idempotencyKey: String): FoodAnalysisLookupResult
}
