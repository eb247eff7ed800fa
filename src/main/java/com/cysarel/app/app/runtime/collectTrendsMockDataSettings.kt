/*
 * Seeds default trends mock-data settings first, then keeps copying every emitted settings value
 * into the runtime state store.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository

internal suspend fun collectTrendsMockDataSettings(
    repository: TrendsMockDataSettingsRepository,
    runtime: CalbankAppRuntime,
) {
    repository.ensureDefaults()
    repository.settings.collect(runtime.stateStore::setTrendsMockDataSettings)
}
