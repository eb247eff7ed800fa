/*
 * Gives one day's input for trends; only day and intake are required, and weight stays null when
 * unrecorded.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate

data class LocalTrendDailyInput(
    val day: LocalDate,
    val intakeCalories: Double,
    val exerciseBurn: Double = 0.0,
    val weightKilograms: Double? = null,
    val movementHistoryLimited: Boolean = false,
)
