package com.cysarel.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.CalbankRootScaffold
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit

/**
 * MainActivity's content: the app's root in its theme; the runtime comes from LocalCalbankRuntime.
 * Every screen shows energy in the unit of the stored user settings.
 */
@Composable
fun MainActivityContent() {
    val state by LocalCalbankRuntime.current.state.collectAsStateWithLifecycle()
    CompositionLocalProvider(LocalEnergyDisplayUnit provides EnergyDisplayUnit.fromStorage(state.userSettings.energyDisplayUnit)) {
        CalbankTheme {
            CalbankRootScaffold()
        }
    }
}
