/*
 * Saves whether day, week and month tabs show, logs a day-week-month-tabs event, and pushes the
 * logger's recent events to runtime state.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

suspend fun setShowDayWeekMonthTabs(
  repository: CalbankSettingsRepository,
  show: Boolean,
  logger: AppLogger?,
  runtime: CalbankAppRuntime,
) {
  repository.setShowDayWeekMonthTabs(show)
  logger?.event(
    area = "user-settings",
    action = "day-week-month-tabs",
    outcome = "stored-locally",
  )
  logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
