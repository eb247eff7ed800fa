/*
 * Draws a rainbow gradient border around workspace photo content, in one of two layouts. With the
 * canvas expanded, the content is padded inward by the reserve and the border covers the whole
 * frame. Otherwise the content keeps the full frame, and a custom layout modifier grows only the
 * border's canvas past the frame by the reserve on every side. Both paths use the same private
 * border composable, so stroke and glow sizes match.
 */
package com.cysarel.app.features.workspace

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cysarel.app.shared.ui.borders.RainbowGlowImplementation
import com.cysarel.app.shared.ui.borders.rainbowGradientBorder

/** Space reserved around the photo for the rainbow border. */
val workspaceRainbowBorderReserve = 12.dp

/**
 * Shared photo rainbow shell.
 * With [expandBorderCanvas] the content is inset by the reserve and the border fills the frame;
 * otherwise the border canvas is enlarged past the frame's bounds around the content.
 */
@Composable
fun WorkspacePhotoRainbowBorderFrame(
    isVisible: Boolean,
    animationEnabled: Boolean,
    glowEnabled: Boolean,
    shape: Shape,
    expandBorderCanvas: Boolean = false,
    content: @Composable () -> Unit,
) {
    if (expandBorderCanvas) {
        Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The padding uses the same reserve that the border receives as borderInset, so the
            // two values stay in step.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(workspaceRainbowBorderReserve),
            ) {
                content()
            }
            // The border is a later child of the Box, so it draws above the photo.
            if (isVisible) {
                WorkspaceRainbowBorder(
                    animationEnabled = animationEnabled,
                    glowEnabled = glowEnabled,
                    shape = shape,
                )
            }
        }
    } else {
        Box(modifier = Modifier.fillMaxSize()) {
            content()
            if (isVisible) {
                WorkspaceRainbowBorder(
                    animationEnabled = animationEnabled,
                    glowEnabled = glowEnabled,
                    shape = shape,
                    modifier = Modifier.expandWorkspaceRainbowBorder(workspaceRainbowBorderReserve),
                )
            }
        }
    }
}

/**
 * The caller's isVisible check decides whether this composable is composed at all, so isVisible
 * here is always true.
 */
@Composable
private fun WorkspaceRainbowBorder(
    animationEnabled: Boolean,
    glowEnabled: Boolean,
    shape: Shape,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .rainbowGradientBorder(
                shape = shape,
                isVisible = true,
                animationEnabled = animationEnabled,
                glowEnabled = glowEnabled,
                strokeWidth = 6.dp,
                maskBlurRadius = 1.5.dp,
                glowLineWidth = 12.dp,
                glowBlurRadius = 6.dp,
                glowImplementation = RainbowGlowImplementation.BitmapGaussian,
                borderInset = workspaceRainbowBorderReserve,
            ),
    )
}

private fun Modifier.expandWorkspaceRainbowBorder(reserve: Dp): Modifier =
    layout { measurable, constraints ->
        val reservePx = reserve.roundToPx()
        // The child is measured at the parent's max size plus twice the reserve. At density 2, a
        // 12dp reserve is 24px, so a 300px max width gives 348px. This needs bounded max
        // constraints.
        val placeable = measurable.measure(
            Constraints.fixed(
                width = constraints.maxWidth + reservePx * 2,
                height = constraints.maxHeight + reservePx * 2,
            ),
        )
        // Only the parent's size is reported, so the frame's layout stays the same. The child is
        // placed at -24px, so it overhangs each edge by the reserve.
        layout(constraints.maxWidth, constraints.maxHeight) {
            placeable.place(-reservePx, -reservePx)
        }
    }
