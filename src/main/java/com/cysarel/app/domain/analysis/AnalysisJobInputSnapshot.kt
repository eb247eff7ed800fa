/*
 * Holds the inputs of an analysis job and checks them when it is built, so a bad value makes
 * construction throw IllegalArgumentException.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant
import java.util.UUID

data class AnalysisJobInputSnapshot(
    val beforeMediaKey: String,
    val afterMediaKey: String?,
    val mealId: UUID,
    val ownerUserId: UUID?,
    val occurredAt: Instant,
    val captureSource: String,
    val totalWeightGrams: Double?,
    val weightSourceRaw: String?,
    val includeNutrition: Boolean,
    val languageCode: String?,
    val editedFoodName: String? = null,
    val editedIngredients: List<String>? = null,
    val additionalPrompt: String? = null,
    val targetFoodId: UUID? = null,
    val mealTypeRaw: String? = null,
    val recognitionWeightGrams: Double? = null,
) {
    init {
        // matches needs the whole key to fit SAFE_KEY, so an empty key or one with capitals, dots
        // or slashes is rejected.
        require(beforeMediaKey.matches(SAFE_KEY))
        require(afterMediaKey == null || afterMediaKey.matches(SAFE_KEY))
        require(captureSource.isNotBlank())
        // Weights may be null, but a given weight must be above zero; 0.0 throws.
        require(totalWeightGrams == null || totalWeightGrams > 0)
        require(recognitionWeightGrams == null || recognitionWeightGrams > 0)
    }

    private companion object {
        val SAFE_KEY = Regex("[a-z0-9_-]+")
    }
}
