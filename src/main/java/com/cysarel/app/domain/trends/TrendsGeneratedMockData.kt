/*
 * Bundles a generated profile with its generated daily inputs.
 */
package com.cysarel.app.domain.trends

internal data class TrendsGeneratedMockData(
    val profile: LocalTrendsProfile,
    val dailyInputs: List<LocalTrendDailyInput>,
)
