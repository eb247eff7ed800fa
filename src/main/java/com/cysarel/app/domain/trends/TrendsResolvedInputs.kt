/*
 * Groups daily trend inputs, an optional profile, the earliest available day and a mock-data flag.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate

data class TrendsResolvedInputs(
    val dailyInputs: List<LocalTrendDailyInput>,
    val profile: LocalTrendsProfile?,
    val earliestAvailableDay: LocalDate?,
    val usesMockData: Boolean,
)
