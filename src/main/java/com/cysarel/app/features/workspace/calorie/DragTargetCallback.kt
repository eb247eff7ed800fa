/*
 * Recomputes the drop target from the recorded bounds, the pointer offset and the dragged id on
 * each call, leaving the dragged id and offset state unchanged.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal class DragTargetCallback(
    private val bounds: MutableState<Map<String, Rect>>,
    private val dragTargetId: MutableState<String?>
) : (String, Offset) -> Unit {
    override fun invoke(id: String, offset: Offset) {
        dragTargetId.value = targetAt(bounds, offset, id)
    }
}
