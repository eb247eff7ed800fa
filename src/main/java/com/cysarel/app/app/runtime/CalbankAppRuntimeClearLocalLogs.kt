/*
 * Clears the logger's stored entries, then empties the recent-log list in the state store and
 * posts a diagnostics confirmation message.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger

object CalbankAppRuntimeClearLocalLogs {
    fun clearLocalLogs(
        logger: AppLogger,
        runtime: CalbankAppRuntime,
    ) {
        logger.clear()
        // Emptying this list as well keeps the state store from still showing events the logger no
        // longer holds.
        runtime.stateStore.setRecentLogEvents(emptyList())
        runtime.stateStore.setDiagnosticsMessage("Local diagnostics logs cleared")
    }
}
