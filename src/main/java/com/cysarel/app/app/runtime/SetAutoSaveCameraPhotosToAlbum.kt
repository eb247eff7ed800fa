/*
 * Stores the camera photo auto-save preference. With a non-null logger it also logs the change and
 * pushes recent events to the state store; otherwise only the setting is written.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.settings.CalbankSettingsRepository

internal suspend fun setAutoSaveCameraPhotosToAlbum(
    repository: CalbankSettingsRepository,
    value: Boolean,
    logger: AppLogger?,
    runtime: CalbankAppRuntime,
) {
    repository.setAutoSaveCameraPhotosToAlbum(value)
    logger?.event(
        surface = "user-settings",
        action = "camera-photo-auto-save",
        result = "stored-locally",
    )
    logger?.let { runtime.stateStore.setRecentLogEvents(it.recent()) }
}
