/*
 * Holds one composable lambda that is built once and reused. It draws the outline delete icon at a
 * fixed 24 dp, with a description for accessibility services.
 */
package com.cysarel.app.features.workspace.scale

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons

public object ComposableSingletonsWorkspaceScaleContentKt {
    // Delete icon shown for a scale record.
    internal val deleteScaleRecordIcon: @Composable () -> Unit = {
        Icon(
            CalbankIcons.Default.DeleteOutline,
            "Delete scale record",
            Modifier.size(24.dp),
        )
    }
}
