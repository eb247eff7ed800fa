/*
 * Hands a transform, from the current TrendsMockDataParameters to their replacement, straight to
 * the repository's `updateParameters`, with no logging or state change here.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.domain.trends.TrendsMockDataParameters

internal suspend fun updateTrendsMockDataParameters(
    trendsMockDataSettings: TrendsMockDataSettingsRepository,
    transform: (TrendsMockDataParameters) -> TrendsMockDataParameters,
) {
    trendsMockDataSettings.updateParameters(transform)
}
