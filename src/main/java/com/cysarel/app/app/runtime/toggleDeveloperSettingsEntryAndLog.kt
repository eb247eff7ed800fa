/*
 * Flips the developer-settings entry setting, logs that change as stored locally, and republishes
 * the logger's recent events.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun toggleDeveloperSettingsEntryAndLog(
    repository: DeveloperSettingsRepository,
    logger: AppLogger,
    runtime: CalbankAppRuntime,
) {
    repository.toggleDeveloperSettingsEntry()
    logger.event(
        area = "environment-settings",
        event = "toggle-developer-settings-entry",
        result = "stored-locally",
    )
    // Read after logging so the state store shows this toggle event.
    runtime.stateStore.setRecentLogEvents(logger.recent())
}
