/*
 * Flips the pending sync indicator developer flag without logging or refreshing recent log events.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.settings.DeveloperSettingsRepository

internal suspend fun togglePendingSyncIndicators(
    developerSettings: DeveloperSettingsRepository,
) {
    developerSettings.togglePendingSyncIndicators()
}
