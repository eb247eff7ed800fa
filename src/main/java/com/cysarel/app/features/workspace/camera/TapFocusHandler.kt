/*
 * Handles taps on the camera preview. Each completed tap asks the controller to focus at that
 * offset within the PreviewView. It then stores the same offset in focusPoint and shows the focus
 * indicator.
 */
package com.cysarel.app.features.workspace.camera

import androidx.camera.view.PreviewView
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TapFocusHandler(
    private val controller: InlineCameraController,
    private val previewView: PreviewView,
    private val focusPoint: MutableState<Offset?>,
    private val focusIndicatorVisible: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures { tapOffset ->
            controller.focusAt(previewView, tapOffset)
            // Stored after the focus request, in the same pointer-area coordinates that were
            // passed to focusAt.
            focusPoint.value = tapOffset
            focusIndicatorVisible.value = true
        }
    }
}
