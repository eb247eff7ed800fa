/*
 * Unbinds the camera controller when its DisposableEffect leaves composition or restarts on key
 * change.
 */
package com.cysarel.app.features.workspace.camera

import androidx.compose.runtime.DisposableEffectResult

internal class InlineCameraDisposable(
    private val controller: InlineCameraController,
) : DisposableEffectResult {
    override fun dispose() {
        controller.unbind()
    }
}
