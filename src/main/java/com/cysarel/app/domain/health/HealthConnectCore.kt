/*
 * Keeps coverage lists as sorted inclusive day ranges. addRangeIf returns the receiver unchanged,
 * or adds a range and merges overlapping or touching neighbours.
 */
package com.cysarel.app.domain.health

import java.time.LocalDate

internal fun List<HealthConnectDateRange>.addRangeIf(
    condition: Boolean,
    startDay: LocalDate,
    endDayInclusive: LocalDate,
): List<HealthConnectDateRange> = if (condition) {
    addRange(startDay, endDayInclusive)
} else {
    this
}

/** Adds a range and merges it with overlapping or adjacent ranges. */
private fun List<HealthConnectDateRange>.addRange(
    startDay: LocalDate,
    endDayInclusive: LocalDate,
): List<HealthConnectDateRange> {
    val sorted = (this + HealthConnectDateRange(startDay, endDayInclusive))
        .sortedBy { it.startDay }
    return buildList {
        for (range in sorted) {
            val previous = lastOrNull()
            // Merges when a range starts no later than the day after the previous end. So 1..3
            // with 4..6 becomes 1..6, while 1..3 with 5..6 stays as two ranges.
            if (previous != null && !range.startDay.isAfter(previous.endDayInclusive.plusDays(1))) {
                // maxOf keeps a longer previous end, so 1..10 followed by 3..5 stays 1..10.
                this[lastIndex] = HealthConnectDateRange(
                    startDay = previous.startDay,
                    endDayInclusive = maxOf(previous.endDayInclusive, range.endDayInclusive),
                )
            } else {
                add(range)
            }
        }
    }
}
