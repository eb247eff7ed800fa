/*
 * Export record for one meal: its id, time, version and nutrient totals.
 */
package com.cysarel.app.domain.health

import java.time.Instant

data class HealthConnectMealNutrition(
    val clientRecordId: String,
    val mealAt: Instant,
    val version: Long,
    val nutrition: HealthNutritionAggregate,
)
