/*
 * Flips immediate recognition of weighted photos, logs the change as stored locally, then
 * republishes the logger's recent events to the state store.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun toggleImmediateRecognizeWeightedPhotosAndLog(
    repository: DeveloperSettingsRepository,
    logger: AppLogger,
    runtime: CalbankAppRuntime,
) {
    repository.toggleImmediateRecognizeWeightedPhotos()
    logger.event(
        area = "environment-settings",
        event = "toggle-immediate-weighted-recognition",
        result = "stored-locally",
    )
    // Must follow the event call, or this toggle's entry is missing.
    runtime.stateStore.setRecentLogEvents(logger.recent())
}
