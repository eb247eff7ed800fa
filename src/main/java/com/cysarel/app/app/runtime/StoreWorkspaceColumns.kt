/*
 * Saves the workspace column count, then logs the change and refreshes the state store's recent
 * log events when a logger is given.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

internal suspend fun CalbankAppRuntime.storeWorkspaceColumns(
    repository: CalbankSettingsRepository,
    value: Int,
    logger: AppLogger?,
) {
    repository.setWorkspaceColumns(value)
    // A null logger skips both the logging and the refresh.
    logger?.event(
        area = "user-settings",
        operation = "thumbnail-size",
        outcome = "stored-locally",
        metadata = mapOf("columns" to value.toString()),
    )
    logger?.recent()?.let(stateStore::setRecentLogEvents)
}
