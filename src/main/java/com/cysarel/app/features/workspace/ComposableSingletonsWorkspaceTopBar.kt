/*
 * Provides shared icon composables for the workspace top bar, one for the debug information action
 * and one for choosing meal photos. Each is created once on this object.
 */
package com.cysarel.app.features.workspace

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons

object ComposableSingletonsWorkspaceTopBarKt {
    /**
     * The size is fixed at 24 dp, while the photo icon sets no size and takes Icon's default.
     */
    internal val debugInformationIcon: @Composable () -> Unit = {
        Icon(
            CalbankIcons.Default.BugReport,
            contentDescription = "Open Workspace debug information",
            modifier = Modifier.size(24.dp),
        )
    }

    /**
     * contentDescription is the label accessibility services announce for this icon.
     */
    internal val choosePhotosIcon: @Composable () -> Unit = {
        Icon(
            CalbankIcons.Default.PhotoLibrary,
            contentDescription = "Choose meal photos",
        )
    }
}
