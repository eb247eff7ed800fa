/*
 * Exports the logger's data with the current device info to a file, hands that file to the share
 * mechanism, and reports how it went. The share result picks both the message shown to the user
 * and the outcome that is logged. The message and the refreshed recent-events list are written to
 * the state store only after the event is logged.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.DiagnosticsShare
import com.cysarel.app.core.logging.ShareDiagnosticsResult

object CalbankAppRuntimeExportAndShareDiagnostics {
    fun exportAndShareDiagnostics(
        logger: AppLogger,
        provider: DeviceInfoProvider,
        share: DiagnosticsShare,
        runtime: CalbankAppRuntime,
    ) {
        val file = logger.export(provider.current())
        val result = share.share(file)
        // A started share shows only the last path segment, so a path ending in "/diag.zip" gives
        // "diag.zip". A failed share shows its reason and still says the export file is ready.
        val message =
            when (result) {
                is ShareDiagnosticsResult.Started ->
                    "Diagnostics export ready: ${result.path.substringAfterLast('/')}"
                is ShareDiagnosticsResult.Failed ->
                    "Diagnostics export ready but share failed: ${result.reason}"
            }
        logger.event(
            context = "diagnostics",
            operation = "export-share",
            outcome =
                when (result) {
                    is ShareDiagnosticsResult.Started -> "share-started"
                    is ShareDiagnosticsResult.Failed -> "share-failed"
                },
            payload = mapOf("file" to file.name),
        )
        // This is read after the event call, so the list includes the new export-share entry.
        runtime.stateStore.setRecentLogEvents(logger.recent())
        runtime.stateStore.setDiagnosticsMessage(message)
    }
}
