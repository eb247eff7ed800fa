/*
 * Resets the shared tab bar overrides state to a fresh default instance when the owning effect is
 * disposed.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import com.cysarel.app.shared.ui.navigation.CustomTabBarDemoOverrides

class CustomTabBarDemoOnDispose(
    private val productionOverridesState: MutableState<CustomTabBarDemoOverrides>
) : DisposableEffectResult {
    override fun dispose() {
        // Everything reading this state sees default overrides from now on.
        productionOverridesState.value = CustomTabBarDemoOverrides()
    }
}
