/*
 * Composes the workspace camera screen by placing the inline camera preview and overlaying a mode
 * selector on it. Permission, collapse state and the selected mode all come from the caller, and
 * changes go back through the callbacks, so the surface holds no state of its own.
 */
package com.cysarel.app.features.workspace.camera

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.components.WorkspaceModeSelector

@Composable
fun WorkspaceCameraSurface(
    controller: InlineCameraController,
    permissionGranted: Boolean,
    isCollapsed: Boolean,
    selectedMode: WorkspaceMode,
    onCollapseRequested: () -> Unit,
    onCollapseProgressChanged: (Float) -> Unit,
    onModeSelected: (WorkspaceMode) -> Unit,
    bottomReserve: Dp = 0.dp
) {
    InlineCameraPreview(
        controller = controller,
        permissionGranted = permissionGranted,
        modifier = Modifier.padding(bottom = bottomReserve),
        isCollapsed = isCollapsed,
        onCollapseRequested = onCollapseRequested,
        onCollapseProgressChanged = onCollapseProgressChanged
    ) {
        // The selector sits at the vertical center of the preview's right edge, inset by 12 dp.
        // The align modifier comes from the preview's content scope.
        WorkspaceModeSelector(
            selectedMode = selectedMode,
            onModeSelected = onModeSelected,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp)
        )
    }
}
