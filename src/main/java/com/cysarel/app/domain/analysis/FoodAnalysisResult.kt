/*
 * Describes one food analysis outcome: names and descriptions with translations, ingredients,
 * total weight, nutrition, error fields and a cache flag.
 */
package com.cysarel.app.domain.analysis

data class FoodAnalysisResult(
    val success: Boolean,
    val isFood: Boolean?,
    val foodName: String?,
    val translatedFoodName: String?,
    val description: String?,
    val translatedDescription: String?,
    val ingredients: List<FoodAnalysisIngredient>,
    val totalWeightGrams: Double?,
    val nutrition: FoodAnalysisNutrition?,
    val errorMessage: String?,
    val errorCode: String?,
    val retryable: Boolean?,
    val servedFromCache: Boolean? = null,
) {
    init {
        // A null weight skips the check; a present weight below zero throws
        // IllegalArgumentException.
        totalWeightGrams?.let {
            require(it >= 0.0) { "Food analysis total weight must not be negative." }
        }
    }
}
