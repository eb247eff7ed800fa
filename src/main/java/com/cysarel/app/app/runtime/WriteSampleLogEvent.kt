/*
 * Records a fixed backend info event on demand, then refreshes the runtime's recent events and
 * sets a confirmation message; unlike the toggles, it is not suspending.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger

internal fun writeSampleLogEvent(
    logger: AppLogger,
    stateStore: RuntimeStateStore,
) {
    // The metadata holds two keys, `token` and `safe_key`, and any handling that depends on the
    // key is left to AppLogger.
    logger.event(
        category = AppLogCategory.Backend,
        level = AppLogLevel.info,
        subsystem = "diagnostics",
        operationName = "sample-log",
        outcome = "recorded",
        debugDetails = "manual-sample",
        attemptCount = 1,
        userPresentableMessage = "Sample diagnostics event recorded with sanitized metadata.",
        metadata = mapOf(
            "token" to "secret",
            "safe_key" to "visible",
        ),
    )
    // The snapshot is taken after the event, so it includes it; the message is set last.
    stateStore.setRecentLogEvents(logger.recent())
    stateStore.setDiagnosticsMessage("Sample diagnostics log recorded")
}
