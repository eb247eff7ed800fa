/*
 * Logs a My Day pagination event, at error level when a throwable was captured and at info level
 * otherwise, then mirrors the logger's recent events into the state store.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger

internal class CalbankAppRuntimeMyDayPaginationEvent(
    private val logger: AppLogger,
    private val error: Throwable?,
    private val stage: String,
    private val result: String,
    private val metadata: Map<String, String>,
    private val runtime: CalbankAppRuntime,
) {

    operator fun invoke() {
        // Error details read class name, colon, message; an IllegalStateException with no message
        // gives "IllegalStateException: ".
        logger.event(
            AppLogCategory.MyDay,
            if (error == null) AppLogLevel.info else AppLogLevel.error,
            "myday-pagination",
            stage,
            result,
            errorDetails = error?.let { "${it::class.simpleName}: ${it.message.orEmpty()}" },
            metadata = metadata,
        )
        runtime.stateStore.setRecentLogEvents(logger.recent())
    }
}
