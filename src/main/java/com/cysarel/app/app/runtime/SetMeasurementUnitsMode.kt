/*
 * Saves the units mode, logs the change with the mode as metadata, then copies recent log events
 * into runtime state.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

suspend fun setMeasurementUnitsMode(
  repository: CalbankSettingsRepository,
  mode: String,
  logger: AppLogger?,
  runtime: CalbankAppRuntime,
) {
  repository.setMeasurementUnitsMode(mode)
  logger?.event(
    area = "user-settings",
    action = "measurement-units",
    outcome = "stored-locally",
    metadata = mapOf("mode" to mode),
  )
  // Without a logger, recent events in state stay unchanged.
  logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
