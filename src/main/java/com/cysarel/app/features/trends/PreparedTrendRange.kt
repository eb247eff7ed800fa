/*
 * Bundles a dashboard model with chart points and value domains prepared for one range, so the
 * calorie, weight and combined charts can draw from it directly.
 */
package com.cysarel.app.features.trends

import com.cysarel.app.domain.trends.TrendMetricDomain
import com.cysarel.app.domain.trends.TrendsDashboardModel
import com.cysarel.app.shared.ui.charts.TrendChartPoint

/**
 * The combined chart keeps its own calorie and weight domains, apart from the single-metric ones.
 */
data class PreparedTrendRange(
    val model: TrendsDashboardModel,
    val caloriePoints: List<TrendChartPoint>,
    val weightPoints: List<TrendChartPoint>,
    val combinedPoints: List<TrendChartPoint>,
    val calorieDomain: TrendMetricDomain,
    val weightDomain: TrendMetricDomain,
    val combinedCalorieDomain: TrendMetricDomain,
    val combinedWeightDomain: TrendMetricDomain,
)
