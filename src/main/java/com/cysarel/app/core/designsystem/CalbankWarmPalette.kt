/*
 * Holds two fixed instances of the warm color set, one light and one dark, and hands out one of
 * them based on a boolean flag. Both are built once, when the object is first loaded, so
 * forDarkTheme returns the same two instances on every call rather than building new ones.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.graphics.Color

object CalbankWarmPalette {
    /**
     * Colors are ARGB longs with alpha in the top byte. For example, separator reuses border's RGB
     * D4C4B0 at alpha 0x6B (107/255, about 42%), and cardSelectedStroke repeats accentA.
     */
    val light: CalbankWarmColors =
        CalbankWarmColors(
            background = Color(0xFFF7F0E8),
            surface = Color(0xFFFCFAF5),
            surfaceStrong = Color(0xFFFFFCF7),
            border = Color(0xFFD4C4B0),
            separator = Color(0x6BD4C4B0),
            eyebrow = Color(0xFF8A664A),
            headline = Color(0xFF33241A),
            body = Color(0xFF544033),
            muted = Color(0xFF7D6657),
            accentA = Color(0xFFD19461),
            accentB = Color(0xFFAB7040),
            accentC = Color(0xFFB89970),
            primaryButton = Color(0xFF6E4F3B),
            primaryButtonText = Color(0xFAFFFFFF),
            backdropHighlight = Color(0xD1FFFFFF),
            cardSelectedFill = Color(0xFFF6E1CE),
            cardSelectedStroke = Color(0xFFD19461),
            cardSelectedShadow = Color(0x24AB7040),
            cardDefaultShadow = Color(0x05000000),
            bmiExtreme = Color(0xFFD15245),
            bmiWarning = Color(0xFFE6A14C),
            bmiHealthy = Color(0xFF6BB26B),
        )

    /**
     * Background comes from CalbankColors.night rather than a literal. Surface and surfaceStrong
     * share one value here, so the two surface levels look the same in dark mode.
     */
    val dark: CalbankWarmColors =
        CalbankWarmColors(
            background = CalbankColors.night,
            surface = Color(0xFF2E261F),
            surfaceStrong = Color(0xFF2E261F),
            border = Color(0xFF786354),
            separator = Color(0x855F5045),
            eyebrow = Color(0xFFD1A880),
            headline = Color(0xFFF5EAE0),
            body = Color(0xFFD6C4B8),
            muted = Color(0xFFA39489),
            accentA = Color(0xFFEBB078),
            accentB = Color(0xFFD69754),
            accentC = Color(0xFFDBC08F),
            primaryButton = Color(0xFFC49361),
            primaryButtonText = Color(0xFF1F1711),
            backdropHighlight = Color(0x333F2E24),
            cardSelectedFill = Color(0xFF4A382B),
            cardSelectedStroke = Color(0xFFEBB078),
            cardSelectedShadow = Color(0x2EEBB078),
            cardDefaultShadow = Color(0x47000000),
            bmiExtreme = Color(0xFFF27366),
            bmiWarning = Color(0xFFF7BA69),
            bmiHealthy = Color(0xFF82D189),
        )

    fun forDarkTheme(darkTheme: Boolean): CalbankWarmColors =
        if (darkTheme) {
            dark
        } else {
            light
        }
}
