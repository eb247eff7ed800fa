/*
 * Pairs the mock-data switch, off by default, with its parameter set.
 */
package com.cysarel.app.data.settings

import com.cysarel.app.domain.trends.TrendsMockDataParameters

data class TrendsMockDataSettings(
    val enabled: Boolean = false,
    val parameters: TrendsMockDataParameters = TrendsMockDataParameters.default,
)
