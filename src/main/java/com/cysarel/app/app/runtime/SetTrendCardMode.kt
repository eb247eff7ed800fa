/*
 * Saves the trend card mode, then logs it and refreshes runtime log events when a logger exists.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.domain.trends.TrendCardMode

suspend fun setTrendCardMode(
  repository: CalbankSettingsRepository,
  mode: TrendCardMode,
  logger: AppLogger?,
  runtime: CalbankAppRuntime,
) {
  repository.setTrendCardMode(mode)
  // The enum's name, not the object, goes into the metadata string map.
  logger?.event(
    area = "user-settings",
    action = "trend-card-mode",
    outcome = "stored-locally",
    metadata = mapOf("mode" to mode.name),
  )
  logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
