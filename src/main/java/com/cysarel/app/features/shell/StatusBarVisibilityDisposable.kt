/*
 * When the effect is disposed, the status bars are shown again through the insets controller,
 * using the stored type mask.
 */
package com.cysarel.app.features.shell

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

internal class StatusBarVisibilityDisposable(
    private val controller: WindowInsetsControllerCompat,
    private val statusBars: Int,
) : DisposableEffectResult {
    override fun dispose() {
        controller.show(statusBars)
    }
}
