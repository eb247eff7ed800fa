/*
 * Contract for fetching an analysis result by its idempotency key.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.FoodAnalysisLookupResult

interface AnalysisJobResultLookingUp {
    suspend fun lookup(idempotencyKey: String): FoodAnalysisLookupResult
}
