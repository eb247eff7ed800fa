/*
 * Persists the trends mock-data flag; nothing is logged or scheduled afterward.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository

suspend fun setTrendsMockDataEnabled(
  repository: TrendsMockDataSettingsRepository,
  enabled: Boolean,
) {
  repository.setEnabled(enabled)
}
