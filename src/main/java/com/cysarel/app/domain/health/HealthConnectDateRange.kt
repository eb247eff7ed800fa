/*
 * Models an inclusive span of calendar days that cannot be reversed, with checks for containment
 * of, and overlap with, another span.
 */
package com.cysarel.app.domain.health

import java.time.LocalDate

data class HealthConnectDateRange(
    val startDay: LocalDate,
    val endDayInclusive: LocalDate,
) {
    init {
        require(!endDayInclusive.isBefore(startDay)) {
            "endDayInclusive must not be before startDay."
        }
    }

    fun contains(startDay: LocalDate, endDayInclusive: LocalDate): Boolean =
        !startDay.isBefore(this.startDay) && !endDayInclusive.isAfter(this.endDayInclusive)

    fun intersection(startDay: LocalDate, endDayInclusive: LocalDate): HealthConnectDateRange? {
        val latestStart = maxOf(this.startDay, startDay)
        val earliestEnd = minOf(this.endDayInclusive, endDayInclusive)
        // Days 1–10 against 5–20 overlap as 5–10; against 11–20 the end falls before the start, so
        // there is no overlap.
        if (earliestEnd.isBefore(latestStart)) return null
        return HealthConnectDateRange(startDay = latestStart, endDayInclusive = earliestEnd)
    }
}
