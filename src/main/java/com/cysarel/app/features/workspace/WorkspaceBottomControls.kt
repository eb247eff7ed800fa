/*
 * Lays out the workspace's bottom control bar and the undo ring that can sit in it. The layout
 * stacks three separately aligned groups in one Box instead of using a single Row, so the centre
 * group sits at the true centre however wide the side groups are. The undo control fades in and
 * out with visible and draws the caller's progress as a ring around an icon button.
 */
package com.cysarel.app.features.workspace

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The bottom row of the calorie and recipe pages: a left control with its side actions, the scale
 * readout and the centre control in the middle, and a right control. Every slot may stay empty.
 */
@Composable
fun WorkspaceBottomControlsLayout(
    modifier: Modifier = Modifier,
    leftControl: @Composable () -> Unit = ComposableSingletonsWorkspaceBottomControlsKt.emptyContent,
    sideActions: @Composable RowScope.() -> Unit = ComposableSingletonsWorkspaceBottomControlsKt.emptyRowContentFirst,
    readout: @Composable () -> Unit = ComposableSingletonsWorkspaceBottomControlsKt.emptyContent,
    centerControl: @Composable () -> Unit = ComposableSingletonsWorkspaceBottomControlsKt.emptyContent,
    rightControl: @Composable () -> Unit = ComposableSingletonsWorkspaceBottomControlsKt.emptyContent,
) {
    // Each group is aligned on its own inside the Box. Wide side content can therefore overlap the
    // centre group rather than push it aside.
    Box(modifier = modifier) {
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The left control comes first, then the side actions, in one row with 12 dp gaps.
            leftControl()
            sideActions()
        }
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The readout sits just before the centre control, 12 dp apart, and the pair is
            // centred as a unit.
            readout()
            centerControl()
        }
        Box(modifier = Modifier.align(Alignment.CenterEnd)) {
            rightControl()
        }
    }
}

/**
 * Shown while an undo request is pending; the ring empties as its time runs out.
 */
@Composable
fun WorkspaceUndoControl(
    visible: Boolean,
    progress: Float,
    onClick: () -> Unit,
) {
    // Nothing is drawn while hidden. When shown, progress is the caller's fraction, which the
    // determinate ring draws; for example, 0.25 draws a quarter ring.
    AnimatedVisibility(visible = visible, enter = fadeIn(), exit = fadeOut()) {
        Box(
            modifier = Modifier.size(WorkspaceBottomControlDimensions.compactSize),
            contentAlignment = Alignment.Center,
        ) {
            // Fills the compact-size box, so the ring surrounds the icon button drawn on top of
            // it.
            CircularProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxSize(),
                strokeWidth = 3.dp,
            )
            IconButton(onClick = onClick, content = ComposableSingletonsWorkspaceBottomControlsKt.undoDeletionIcon)
        }
    }
}
