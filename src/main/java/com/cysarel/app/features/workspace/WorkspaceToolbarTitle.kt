/*
 * Builds and draws the workspace toolbar title. workspaceToolbarTitlePresentation maps the mode
 * and scale status to a title plus an optional connection dot. WorkspaceToolbarTitle renders that
 * presentation as one clickable row: a pulsing or dimmed dot followed by bold title text.
 * Accessibility reads the row as one element whose text joins the dot's description with the
 * title.
 */
package com.cysarel.app.features.workspace

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.CalbankColors
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.workspace.WorkspaceMode

internal fun workspaceToolbarTitlePresentation(
    mode: WorkspaceMode,
    scaleStatus: WorkspaceScaleStatus,
): WorkspaceToolbarTitlePresentation =
    WorkspaceToolbarTitlePresentation(
        title = mode.label,
        scaleIndicator = when (mode) {
            // Calorie and Recipe show a dot that reflects scaleStatus.isConnected; Scale mode gets
            // null, so the title is drawn with no dot and no leading padding.
            WorkspaceMode.Calorie,
            WorkspaceMode.Recipe,
            -> WorkspaceToolbarScaleIndicator(isConnected = scaleStatus.isConnected)
            WorkspaceMode.Scale -> null
        },
    )

@Composable
internal fun WorkspaceToolbarTitle(
    presentation: WorkspaceToolbarTitlePresentation,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The transition runs whatever the connection state; only the graphicsLayer block below
    // decides whether its value is applied.
    val pulseTransition =
        rememberInfiniteTransition(label = "workspaceScaleConnectionIndicator")
    // Swings between 0.95 and 1.1, taking 1150 ms each way, because Reverse plays the tween
    // backwards instead of jumping back to the start.
    val animatedPulseScale =
        pulseTransition.animateFloat(
            initialValue = 0.95f,
            targetValue = 1.1f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 1_150),
                    repeatMode = RepeatMode.Reverse,
                ),
            label = "workspaceScaleConnectionIndicatorScale",
        )
    val indicator = presentation.scaleIndicator
    // listOfNotNull drops an absent indicator, so with title T this gives "Scale connected, T" or
    // "Scale unavailable, T", and just "T" in Scale mode.
    val contentDescription =
        listOfNotNull(indicator?.contentDescription, presentation.title).joinToString(", ")

    // Clip comes before clickable so the ripple stays inside the capsule, and the padding inside
    // the clip still counts as part of the touch target.
    Row(
        modifier =
            modifier
                .semantics(mergeDescendants = true) {
                    // Merging descendants and setting this description makes a screen reader
                    // announce the dot and the title as one node with the joined text.
                    this.contentDescription = contentDescription
                }
                .clip(CalbankShapes.continuousCapsule)
                .clickable(onClickLabel = "Search for scale", onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (indicator != null) {
            // A connected scale uses CalbankColors.leaf, and a disconnected one uses onSurface at
            // 55% alpha.
            val indicatorColor =
                if (indicator.isConnected) {
                    CalbankColors.leaf
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f)
                }
            Box(
                modifier =
                    Modifier
                        .size(8.dp)
                        .graphicsLayer {
                            // The dot pulses only while the scale is connected.
                            val scale = if (indicator.isConnected) animatedPulseScale.value else 1f
                            // Reading the animated value inside the graphicsLayer lambda updates
                            // only the layer each frame, without recomposing the Row.
                            scaleX = scale
                            scaleY = scale
                        }
                        .clip(CircleShape)
                        .background(indicatorColor),
            )
        }
        // The 8 dp start gap exists only when a dot precedes the text.
        Text(
            text = presentation.title,
            modifier = if (indicator == null) Modifier else Modifier.padding(start = 8.dp),
            fontWeight = FontWeight.Bold,
            fontFamily = calbankRoundedFontFamily,
            maxLines = 1,
            style = CalbankTypeScale.title2.style.copy(fontSize = 24.sp),
        )
    }
}
