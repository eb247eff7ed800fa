/*
 * Seeds default settings, then mirrors every settings emission into the state store until
 * cancelled.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.CalbankSettingsRepository

internal suspend fun CalbankAppRuntime.startSettingsFoundationCoroutine(repository: CalbankSettingsRepository) {
    repository.ensureDefaults()
    repository.settings.collect(SettingsCollector(this))
}
