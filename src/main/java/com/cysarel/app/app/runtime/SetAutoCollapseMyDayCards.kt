/*
 * Stores the auto-collapse preference for My Day cards. Only when a logger is given does it also
 * log the change and copy its recent events into the state store.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

internal suspend fun setAutoCollapseMyDayCards(
    repository: CalbankSettingsRepository,
    value: Boolean,
    logger: AppLogger?,
    runtime: CalbankAppRuntime,
) {
    repository.setAutoCollapseMyDayCards(value)
    logger?.event(
        surface = "user-settings",
        action = "auto-collapse-my-day-cards",
        result = "stored-locally",
    )
    logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
