/*
 * Holds an ingredient analysis outcome where every field but success may be null.
 */
package com.cysarel.app.domain.workspace

data class IngredientAnalysisResult(
    val success: Boolean,
    val isIngredient: Boolean?,
    val ingredientName: String?,
    val translatedIngredientName: String?,
    val nutritionPer100Grams: NutritionPer100Grams?,
    val errorCode: String?,
    val retryable: Boolean?,
)
