/*
 * Chooses between real trend inputs and generated mock inputs and wraps the choice in one
 * TrendsResolvedInputs. Real data passes through unchanged unless mock parameters are given.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate

object TrendsInputResolver {
    fun resolve(
        realDailyInputs: List<LocalTrendDailyInput>,
        realProfile: LocalTrendsProfile?,
        realEarliestAvailableDay: LocalDate?,
        mockParameters: TrendsMockDataParameters?,
        referenceDay: LocalDate,
    ): TrendsResolvedInputs {
        // With no mock parameters, the real inputs and earliest day are returned exactly as
        // supplied, and usesMockData is false.
        if (mockParameters == null) {
            return TrendsResolvedInputs(
                dailyInputs = realDailyInputs,
                profile = realProfile,
                earliestAvailableDay = realEarliestAvailableDay,
                usesMockData = false,
            )
        }

        val mockData = TrendsMockDataGenerator.generate(
            parameters = mockParameters,
            referenceDay = referenceDay,
        )
        val dailyInputs = mockData.dailyInputs
        // The earliest available day is the day of the first generated input, or null when nothing
        // was generated. Any real earliest day is ignored.
        return TrendsResolvedInputs(
            dailyInputs = dailyInputs,
            profile = mockData.profile,
            earliestAvailableDay = dailyInputs.firstOrNull()?.day,
            usesMockData = true,
        )
    }
}
