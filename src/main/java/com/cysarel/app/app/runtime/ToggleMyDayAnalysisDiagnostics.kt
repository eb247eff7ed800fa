/*
 * Flips the MyDay analysis diagnostics developer flag, logs the change and then copies the
 * logger's recent events into runtime state.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun toggleMyDayAnalysisDiagnostics(
    developerSettings: DeveloperSettingsRepository,
    logger: AppLogger,
    stateStore: RuntimeStateStore,
) {
    developerSettings.toggleMyDayAnalysisDiagnostics()
    logger.event(
        subsystem = "environment-settings",
        operationName = "toggle-myday-analysis-diagnostics",
        outcome = "stored-locally",
    )
    // This runs after `logger.event`, so the snapshot includes this toggle's entry.
    stateStore.setRecentLogEvents(logger.recent())
}
