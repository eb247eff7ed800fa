/*
 * One day's Health Connect active calories and weight, either of which may be absent.
 */
package com.cysarel.app.domain.health

import java.time.LocalDate

data class HealthConnectDailyMovement(
    val day: LocalDate,
    val activeCalories: Double?,
    val weightKilograms: Double?,
    val historyLimited: Boolean = false,
)
