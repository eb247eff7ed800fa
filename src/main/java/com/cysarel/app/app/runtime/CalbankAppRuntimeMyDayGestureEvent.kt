/*
 * Records a My Day gesture at info level, using the stage, result and metadata captured when the
 * object was built.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger

internal class CalbankAppRuntimeMyDayGestureEvent(
    private val logger: AppLogger,
    private val stage: String,
    private val result: String,
    private val metadata: Map<String, String>,
    private val runtime: CalbankAppRuntime,
) {

    operator fun invoke() {
        logger.event(
            AppLogCategory.MyDay,
            AppLogLevel.info,
            "myday-gesture",
            stage,
            result,
            metadata = metadata,
        )
        // Pushed after the event is logged, so the store's recent list includes it.
        runtime.stateStore.setRecentLogEvents(logger.recent())
    }
}
