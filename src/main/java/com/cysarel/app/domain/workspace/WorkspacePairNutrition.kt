/*
 * Groups calories, protein, carbs and fat, and is used both per 100 g and for totals.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairNutrition(
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
)
