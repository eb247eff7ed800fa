/*
 * Pairs the separate calorie and weight value domains for one combined chart.
 */
package com.cysarel.app.domain.trends

data class CombinedTrendScale(
    val calorieDomain: TrendMetricDomain,
    val weightDomain: TrendMetricDomain,
)
