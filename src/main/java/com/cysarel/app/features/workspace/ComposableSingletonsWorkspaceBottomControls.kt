/*
 * Holds reusable composable lambdas for the workspace bottom controls: several no-op slot contents
 * for row, box and plain scopes, plus an undo-deletion icon. Because they are vals on an object,
 * each lambda is created once and shared instead of being rebuilt at every call site.
 */
package com.cysarel.app.features.workspace

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.cysarel.app.core.designsystem.CalbankIcons

object ComposableSingletonsWorkspaceBottomControlsKt {
    // Empty slot contents used as placeholders by the bottom controls.
    internal val emptyRowContentFirst: @Composable RowScope.() -> Unit = {}

    internal val emptyRowContentSecond: @Composable RowScope.() -> Unit = {}

    internal val emptyBoxContent: @Composable BoxScope.() -> Unit = {}

    internal val emptyRowContentThird: @Composable RowScope.() -> Unit = {}

    internal val emptyContent: @Composable () -> Unit = {}

    /**
     * The tint reads the current MaterialTheme color scheme, so the icon follows whatever theme
     * encloses it.
     */
    internal val undoDeletionIcon: @Composable () -> Unit = {
        Icon(
            CalbankIcons.Undo,
            contentDescription = "Undo deletion",
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
