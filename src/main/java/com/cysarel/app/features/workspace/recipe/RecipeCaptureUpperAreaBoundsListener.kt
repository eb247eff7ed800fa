/*
 * Stores each newly reported rectangle in the shared bounds map under this photo's id, through
 * updateBounds.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import com.cysarel.app.features.workspace.WorkspacePhoto

private class RecipeCaptureUpperAreaBoundsListener(
    private val photo: WorkspacePhoto,
    private val bounds: MutableState<Map<String, Rect>>,
) : (Rect) -> Unit {
    override fun invoke(p1: Rect) {
        bounds.updateBounds(photo.id, p1)
    }
}
