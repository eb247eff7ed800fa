/*
 * Applies one trends mock data preset through the settings repository when invoked. The preset is
 * fixed when the applier is constructed.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.domain.trends.TrendsMockDataPreset
import kotlinx.coroutines.CoroutineScope

private class TrendsMockDataPresetApplier(
    private val repository: TrendsMockDataSettingsRepository,
    private val preset: TrendsMockDataPreset,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        repository.applyPreset(preset)
    }
}
