/*
 * Aggregates resolved daily inputs into per-range trends through the aggregator. It then turns
 * each aggregated range into a PreparedTrendRange in the chosen energy unit.
 */
package com.cysarel.app.features.trends

import com.cysarel.app.domain.trends.LocalTrendsAggregator
import com.cysarel.app.domain.trends.LocalTrendsProfile
import com.cysarel.app.domain.trends.TrendRange
import com.cysarel.app.domain.trends.TrendsResolvedInputs
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import java.time.LocalDate

internal suspend fun prepareLocalRangesByRange(
    date: LocalDate?,
    inputs: TrendsResolvedInputs,
    aggregator: LocalTrendsAggregator,
    profile: LocalTrendsProfile,
    unit: EnergyDisplayUnit,
): Map<TrendRange, PreparedTrendRange> {
    // A null date throws NullPointerException here, before any aggregation runs.
    val ranges = aggregator.aggregateAll(
        date!!,
        inputs.dailyInputs,
        profile,
        inputs.earliestAvailableDay,
    )
    // Keys are kept and only values are prepared, so the result has one entry for each range the
    // aggregator returned.
    return ranges.mapValues { prepareTrendRange(it.value, unit) }
}
