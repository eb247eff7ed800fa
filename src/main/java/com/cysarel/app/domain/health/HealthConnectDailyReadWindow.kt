/*
 * Requested inclusive day range plus the earliest readable day and the history-limited days.
 */
package com.cysarel.app.domain.health

import java.time.LocalDate

data class HealthConnectDailyReadWindow(
    val requestedStartDay: LocalDate,
    val requestedEndDayInclusive: LocalDate,
    val readableStartDay: LocalDate?,
    val historyLimitedDays: Set<LocalDate>,
)
