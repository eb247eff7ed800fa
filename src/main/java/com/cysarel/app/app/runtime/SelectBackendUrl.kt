/*
 * Stores a preset backend URL, logs a notice-level event that carries the URL, then updates the
 * runtime state store's recent events and diagnostics message.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun selectBackendUrl(
    repository: DeveloperSettingsRepository,
    url: String,
    logger: AppLogger,
    runtime: CalbankAppRuntime,
) {
    repository.selectPresetBackendUrl(url)
    logger.event(
        category = AppLogCategory.App,
        level = AppLogLevel.notice,
        surface = "environment-settings",
        action = "select-backend-url",
        result = "stored-locally",
        safeMetadata = mapOf("backend_url" to url),
    )
    // This is read after the event is logged, so the snapshot can include it. If storing throws
    // above, none of these updates run.
    runtime.stateStore.setRecentLogEvents(logger.recent())
    runtime.stateStore.setDiagnosticsMessage("Backend URL selection stored locally")
}
