/*
 * Keeps drag-and-drop state in Compose snapshot state, so composables that read it recompose when
 * it changes. setBounds stores each target's rectangle under a string key, and targetAt hit-tests
 * a point against those rectangles, matching only the "trash" key.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.features.workspace.WorkspaceBottomControlDimensions

// State of the upper capture area: bounds of the drop targets, the drag offset and
// the targets and bounds followed while dragging.
class RecipeWorkspaceState {
    /**
     * The map is replaced rather than mutated, so every setBounds write reaches snapshot readers.
     */
    private val _bounds = mutableStateOf<Map<String, Rect>>(emptyMap())
    private val _selectedTarget = mutableStateOf<String?>(null)

    val selectedTarget: String?
        get() = _selectedTarget.value

    /**
     * Stays at Offset.Zero until setDragOffset stores the caller's value unchanged.
     */
    private val _dragOffset = mutableStateOf(Offset.Zero)
    val dragOffset: Offset get() = _dragOffset.value
    fun setDragOffset(offset: Offset) { _dragOffset.value = offset }

    private val _pendingTarget = mutableStateOf<String?>(null)
    val pendingTarget: String? get() = _pendingTarget.value

    private val _pendingClear = mutableStateOf<Rect?>(null)
    val pendingClear: Rect? get() = _pendingClear.value

    fun setBounds(key: String, bounds: Rect) {
        // Adding a pair builds a new map and overwrites an existing key, so repeated layout passes
        // keep one entry per key.
        _bounds.value = _bounds.value + (key to bounds)
    }

    /** Returns the key of the trash target whose bounds contain [point], or null. */
    fun targetAt(point: Offset): String? {
        // With "trash" at (0,0)-(100,100), point (50,50) gives "trash", while (150,50), (100,50)
        // on the excluded right edge, or any other key gives null.
        return _bounds.value.entries
            .firstOrNull { (key, bounds) -> key == "trash" && bounds.contains(point) }
            ?.key
    }
}
