/*
 * Holds prebuilt composable lambdas in a singleton object, so callers pass the same lambda
 * instances on every recomposition instead of building new ones. Six of them are one-line button
 * labels. One is a padded placeholder panel that lists capture, shader and audio effects as
 * deferred.
 */
package com.cysarel.app.features.workspace.scale.landscape

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Shared composable content blocks used by [ScaleLandscapeFixtureScreen].
 */
internal object ScaleLandscapeFixtureScreenSingletons {
    /**
     * The RowScope receiver matches the content slot of a Material3 Button, so each label can be
     * passed straight in as button content.
     */
    val closeScaleModeLabel: @Composable RowScope.() -> Unit = { Text("Close scale mode") }
    val useEmptyCapturesLabel: @Composable RowScope.() -> Unit = { Text("Use empty captures") }
    val usePopulatedCapturesLabel: @Composable RowScope.() -> Unit = { Text("Use populated captures") }
    val triggerRippleFixtureLabel: @Composable RowScope.() -> Unit = { Text("Trigger ripple fixture") }
    val triggerOverloadShatterFixtureLabel: @Composable RowScope.() -> Unit = { Text("Trigger overload shatter fixture") }
    val resetLandscapeFixtureLabel: @Composable RowScope.() -> Unit = { Text("Reset landscape fixture") }
    /**
     * Has no receiver, so it fits any plain composable slot. Spacing between lines comes from
     * spacedBy(6.dp), not from padding on each Text.
     */
    val placeholderColumn: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The heading is set apart in white semibold. The three status lines below share a
            // single tint at normal weight.
            Text(
                text = "Screen shatter local placeholder",
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
            )
            Text(text = "Screenshot capture deferred", color = Color(0xFFFFD2D2))
            Text(text = "Shader refraction deferred", color = Color(0xFFFFD2D2))
            Text(text = "Audio playback deferred", color = Color(0xFFFFD2D2))
        }
    }
}
