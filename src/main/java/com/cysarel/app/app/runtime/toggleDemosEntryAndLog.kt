/*
 * Flips the demos entry setting, logs that change, and republishes the logger's recent events.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun toggleDemosEntryAndLog(
    repository: DeveloperSettingsRepository,
    logger: AppLogger,
    runtime: CalbankAppRuntime,
) {
    repository.toggleDemosEntry()
    logger.event(
        area = "environment-settings",
        event = "toggle-demos-entry",
        result = "stored-locally",
    )
    // Read after logging so the published list includes this toggle event.
    runtime.stateStore.setRecentLogEvents(logger.recent())
}
