/*
 * Holds before, after and consumed grams, total nutrition and per-ingredient grams, with two
 * labels fixed at construction.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairInstantNutritionResult(
    val beforeGrams: Double,
    val afterGrams: Double,
    val consumedGrams: Double,
    val totalNutrition: WorkspacePairNutrition,
    val ingredientGrams: List<WorkspacePairIngredientGrams>,
) {
    val consumedGramsLabel: String = "Consumed grams: ${formatWorkspaceGrams(consumedGrams)} g"
    /**
     * toInt truncates toward zero, so 249.9 calories shows as 249 kcal.
     */
    val calorieCueLabel: String = "${totalNutrition.calories.toInt()} kcal"
}
