/*
 * Holds the fields of a food-edit reanalysis request and checks them on construction, throwing
 * IllegalArgumentException on any broken rule, so the gateway can send them as they are.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.FoodWeightSource
import java.util.UUID

data class FoodEditReanalysisRequest(
    val idempotencyKey: String,
    val beforeImage: FoodAnalysisImagePayload,
    val editedFoodName: String,
    val editedIngredients: List<String>,
    val totalWeightGrams: Double?,
    val weightSource: FoodWeightSource?,
    val additionalPrompt: String?,
    val includeNutrition: Boolean,
    val languageCode: String?,
    val mealId: UUID? = null,
    val foodId: UUID? = null,
) {
    init {
        // Both ids or neither; setting only mealId throws.
        require((mealId == null) == (foodId == null)) {
            "Meal and Food identity must be supplied together."
        }
        // Keys must be 1 to 128 characters with no leading or trailing whitespace, so " abc" is
        // rejected.
        require(idempotencyKey.length in 1..128 && idempotencyKey == idempotencyKey.trim())
        require(
            editedFoodName.isNotBlank() &&
                editedFoodName == editedFoodName.trim() &&
                editedFoodName.length <= 120,
        )
        require(editedIngredients.size in 1..50)
        require(editedIngredients.all { it.isNotBlank() && it == it.trim() && it.length <= 120 })
        totalWeightGrams?.let { require(it > 0.0) }
        // The prompt's length is measured after trimming, matching the trimmed text the gateway
        // sends.
        additionalPrompt?.let { require(it.trim().length <= 2_000) }
        languageCode?.let { require(it.trim().length <= 20) }
    }
}
