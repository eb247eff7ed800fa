/*
 * Holds the totals for one chart bucket covering a date span; net calories are computed on each
 * read as intake minus exercise burn.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate

data class TrendPoint(
    val index: Int,
    val bucketStart: LocalDate,
    val bucketEndInclusive: LocalDate,
    val label: String,
    val calories: Int,
    val weightKilograms: Double?,
    val exerciseBurn: Int,
    val movementHistoryLimited: Boolean = false
) {
    val netCalories: Int
        get() = calories - exerciseBurn
}
