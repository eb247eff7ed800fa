/*
 * Does the same steps as the other clear-logs path, but posts a shorter confirmation message for
 * the settings screen.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger

object CalbankAppRuntimeClearLocalLogsFromSettings {
    fun clearLocalLogsFromSettings(
        logger: AppLogger,
        runtime: CalbankAppRuntime,
    ) {
        logger.clear()
        runtime.stateStore.setRecentLogEvents(emptyList())
        runtime.stateStore.setDiagnosticsMessage("Logs cleared locally")
    }
}
