/*
 * Flips the MyDay top bar developer flag, logs the change and then pushes the logger's recent
 * events into runtime state.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun toggleMyDayTopBar(
    developerSettings: DeveloperSettingsRepository,
    logger: AppLogger,
    stateStore: RuntimeStateStore,
) {
    developerSettings.toggleMyDayTopBar()
    logger.event(
        subsystem = "environment-settings",
        operationName = "toggle-myday-topbar",
        outcome = "stored-locally",
    )
    // The snapshot is taken after logging, so it contains this toggle's event.
    stateStore.setRecentLogEvents(logger.recent())
}
