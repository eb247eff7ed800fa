/*
 * Supplies the warm palette to composables and paints a soft decorative backdrop behind
 * light-theme screens. The color helper only hands the theme flag to
 * CalbankWarmPalette.forDarkTheme. The backdrop stacks two blurred gradient bands, one at the top
 * and one at the bottom, inside a full-size box.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun rememberCalbankWarmColors(darkTheme: Boolean = isSystemInDarkTheme()): CalbankWarmColors = CalbankWarmPalette.forDarkTheme(darkTheme)

@Composable
fun CalbankWarmBackdrop(
    modifier: Modifier = Modifier,
    darkTheme: Boolean = isSystemInDarkTheme(),
) {
    // Dark theme draws nothing, so the bands below only ever use the light palette.
    if (darkTheme) return
    val colors = CalbankWarmPalette.light

    Box(modifier = modifier.fillMaxSize()) {
        // This is the top band, 260dp tall. The blur comes before the background, so it softens
        // the gradient itself, and Unbounded lets it spread past the band's edges.
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .height(260.dp)
                .blur(24.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    Brush.linearGradient(
                        listOf(
                            colors.backdropHighlight,
                            colors.accentA.copy(alpha = 0.08f),
                            Color.Transparent,
                        ),
                    ),
                ),
        )
        // This is the bottom band, which fades from transparent to a faint accent with a wider
        // 40dp blur.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(220.dp)
                .blur(40.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            colors.accentC.copy(alpha = 0.08f),
                        ),
                    ),
                ),
        )
    }
}
