/*
 * Stores the energy display unit. If a logger exists, it logs an event with the unit as metadata
 * and then publishes the recent events to the state store.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

internal suspend fun setEnergyDisplayUnit(
    repository: CalbankSettingsRepository,
    value: String,
    logger: AppLogger?,
    runtime: CalbankAppRuntime,
) {
    repository.setEnergyDisplayUnit(value)
    logger?.event(
        surface = "user-settings",
        action = "energy-display-unit",
        result = "stored-locally",
        safeMetadata = mapOf("unit" to value),
    )
    logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
