/*
 * Carries a cached food recognition: its names, nutrition per 100 g, ingredient ratios, and model
 * and language labels.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairCachedRecognition(
    val foodName: String,
    val translatedName: String?,
    val nutritionPer100g: WorkspacePairNutrition,
    val ingredientRatios: List<WorkspacePairIngredientRatio>,
    val modelLabel: String,
    val languageLabel: String,
)
