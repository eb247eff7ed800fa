/*
 * On each pointer move, replaces the current target with whatever id targetAt gives for the new
 * position, which may be null.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

private class RecipeCaptureUpperAreaDragMoveListener(
    private val bounds: MutableState<Map<String, Rect>>,
    private val dragTargetId: MutableState<String?>,
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        dragTargetId.value = bounds.targetAt(p1)
    }
}
