/*
 * Carries one finished analysis job's data for building a food draft. The optional fields default
 * to null.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.FoodWeightSource
import java.time.Instant
import java.util.UUID

data class FoodAnalysisCompletionCommand(
    val jobId: UUID,
    val mealId: UUID,
    val ownerUserId: UUID?,
    val occurredAt: Instant,
    val captureSource: String,
    val weightSource: FoodWeightSource?,
    val result: FoodAnalysisResult,
    val canonicalAsset: FoodAnalysisCanonicalAsset? = null,
    val mealTypeRaw: String? = null,
    val fallbackWeightGrams: Double? = null,
) {
    init {
        // Throws IllegalArgumentException at construction if the capture source is blank.
        require(captureSource.isNotBlank())
    }
}
