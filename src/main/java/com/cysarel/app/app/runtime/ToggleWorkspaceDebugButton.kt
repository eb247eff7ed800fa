/*
 * Flips the workspace debug button developer flag, records the change in the log and then updates
 * runtime state with the recent events.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun toggleWorkspaceDebugButton(
    developerSettings: DeveloperSettingsRepository,
    logger: AppLogger,
    stateStore: RuntimeStateStore,
) {
    developerSettings.toggleWorkspaceDebugButton()
    logger.event(
        subsystem = "environment-settings",
        operationName = "toggle-workspace-debug-button",
        outcome = "stored-locally",
    )
    // The snapshot follows the event, so observers of the state see this toggle's entry.
    stateStore.setRecentLogEvents(logger.recent())
}
