/*
 * One cached result of Health Connect reads: movement and nutrition keyed by day, coverage and
 * refresh time.
 */
package com.cysarel.app.domain.health

import java.time.Instant
import java.time.LocalDate

data class HealthConnectDailySnapshot(
    val movementByDay: Map<LocalDate, HealthConnectDailyMovement>,
    val nutritionByDay: Map<LocalDate, HealthConnectDailyNutrition>,
    val coverage: HealthConnectDailyCoverage = HealthConnectDailyCoverage.empty,
    val refreshedAt: Instant,
)
