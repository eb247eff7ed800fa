/*
 * Holds the fixed colors and background gradient shared by the entry screens, so every screen
 * reads the same values.
 */
package com.cysarel.app.features.entry

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal object AppEntryPalette {
    val background = Color(0xFFF7F0E8)
    val splashBackground = Color(0xFFFFF8ED)
    val surface = Color(0xFFFFFCF7)
    /**
     * Fades top to bottom through four stops, with the plain background color placed at 66 percent
     * of the height.
     */
    val pageBackground = Brush.verticalGradient(
        colorStops = arrayOf(
            0f to Color(0xFFFFFBF5),
            0.24f to Color(0xFFF9F2E9),
            0.66f to background,
            1f to Color(0xFFF8F0E6),
        ),
    )
    val headline = Color(0xFF33241A)
    val body = Color(0xFF544033)
    val muted = Color(0xFF7D6657)
    val accentA = Color(0xFFD19461)
    val accentB = Color(0xFFAB7040)
    val accentC = Color(0xFFB89A70)
    val primaryButton = Color(0xFF6E4F3B)
    val primaryButtonText = Color(0xFFFFFCF8)
}
