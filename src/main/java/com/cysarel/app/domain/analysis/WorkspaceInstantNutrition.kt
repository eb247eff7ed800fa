/*
 * Instant nutrition figures with consumed weight; only the food name may be null.
 */
package com.cysarel.app.domain.analysis

data class WorkspaceInstantNutrition(
    val foodName: String?,
    val calories: Double,
    val proteinGrams: Double,
    val carbohydratesGrams: Double,
    val fatGrams: Double,
    val consumedWeightGrams: Double
)
