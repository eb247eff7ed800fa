/*
 * One day's Health Connect nutrition aggregate, which may be absent or history-limited.
 */
package com.cysarel.app.domain.health

import java.time.LocalDate

data class HealthConnectDailyNutrition(
    val day: LocalDate,
    val aggregate: HealthNutritionAggregate?,
    val historyLimited: Boolean = false,
)
