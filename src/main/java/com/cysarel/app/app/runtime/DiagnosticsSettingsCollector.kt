/*
 * Forwards each emitted developer-settings value into the runtime's state store, keeping that
 * store current while a settings flow is collected with it.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.settings.DeveloperSettings

import kotlinx.coroutines.flow.FlowCollector

internal class DiagnosticsSettingsCollector(
    private val runtime: CalbankAppRuntime,
) : FlowCollector<DeveloperSettings> {
    override suspend fun emit(value: DeveloperSettings) {
        runtime.stateStore.setDeveloperSettings(value)
    }
}
