/*
 * Holds one food analysis submission and checks its invariants in init, so an invalid instance
 * cannot be built. The checks run in order and stop at the first failure. The meal/food pairing
 * throws IllegalArgumentException; every other check throws
 * FoodAnalysisRequestValidationException.
 */
package com.cysarel.app.data.remote

import java.util.UUID

/** Food Analysis submission, validated on construction. */
data class FoodAnalysisSubmissionRequest(
    val idempotencyKey: String,
    val beforeImage: FoodAnalysisImagePayload,
    val afterImage: FoodAnalysisImagePayload?,
    val totalWeightGrams: Double?,
    val includeNutrition: Boolean,
    val languageCode: String?,
    val mealId: UUID? = null,
    val foodId: UUID? = null,
) {
    init {
        require((mealId == null) == (foodId == null)) {
            "Meal and Food identity must be supplied together."
        }
        // "abc " is rejected because trimming changes it, and so is any key of 0 or more than 128
        // characters.
        if (idempotencyKey.length !in 1..128 || idempotencyKey != idempotencyKey.trim()) {
            throw FoodAnalysisRequestValidationException(
                "Idempotency key must contain 1 to 128 normalized characters."
            )
        }
        // Zero and negative weights are rejected, while null means the gateway sends no weight
        // part.
        if (totalWeightGrams != null && totalWeightGrams <= 0.0) {
            throw FoodAnalysisRequestValidationException(
                "Food analysis total weight must be positive when present."
            )
        }
        // Length is measured after trimming, matching the gateway, which trims before sending, so
        // surrounding spaces do not count.
        if (languageCode != null && languageCode.trim().length > 20) {
            throw FoodAnalysisRequestValidationException(
                "Language code must contain at most 20 characters."
            )
        }
    }
}
