package com.cysarel.app.features.entry

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Colour literals are ARGB with full 0xFF alpha.
 */
private object AppEntryPalette {
    val Background = Color(0xFFF7F0E8)
    val SplashBackground = Color(0xFFFFF8ED)
    val Surface = Color(0xFFFFFCF7)
    /**
     * Stops run top to bottom; at 0.66 the gradient exactly matches Background.
     */
    val PageBackground = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFFFFBF5),
            0.24f to Color(0xFFF9F2E9),
            0.66f to Background,
            1f to Color(0xFFF8F0E6),
        ),
    )
    val Headline = Color(0xFF33241A)
    val Body = Color(0xFF544033)
    val Muted = Color(0xFF7D6657)
    val AccentA = Color(0xFFD19461)
    val AccentB = Color(0xFFAB7040)
    val AccentC = Color(0xFFB89A70)
    val PrimaryButton = Color(0xFF6E4F3B)
    val PrimaryButtonText = Color(0xFFFFFCF8)
}
