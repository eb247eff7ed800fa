/*
 * Forwards each emitted user-settings value to the runtime state store; the settings foundation
 * collects the repository flow with it.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.CalbankSettings

import kotlinx.coroutines.flow.FlowCollector

internal class SettingsCollector(
    private val runtime: CalbankAppRuntime,
) : FlowCollector<CalbankSettings> {
    override suspend fun emit(value: CalbankSettings) {
        runtime.stateStore.setUserSettings(value)
    }
}
