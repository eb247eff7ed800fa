/*
 * Holds one nutrition entry; a non-null appMealExportKey marks it as written by the app.
 */
package com.cysarel.app.domain.health

data class HealthNutritionRecord(
    val recordId: String,
    val calories: Double,
    val proteinGrams: Double,
    val carbsGrams: Double,
    val fatGrams: Double,
    val appMealExportKey: String? = null,
)
