/*
 * Builds the app's Material 3 theme from two fixed color schemes, one light and one dark, whose
 * values come partly from CalbankWarmPalette and CalbankColors and partly from literal colors.
 * CalbankTheme hands one of the schemes, together with CalbankTypography, to MaterialTheme.
 * Content composed inside it reads these values, while shapes stay at the Material default.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Built with lightColorScheme, so any slot not named here, such as the error and inverse colors,
 * keeps Material's light default.
 */
public val LightScheme: ColorScheme = lightColorScheme(
    primary = CalbankWarmPalette.light.primaryButton,
    onPrimary = CalbankWarmPalette.light.primaryButtonText,
    primaryContainer = CalbankWarmPalette.light.cardSelectedFill,
    onPrimaryContainer = CalbankWarmPalette.light.primaryButton,
    secondary = CalbankColors.citrus,
    onSecondary = CalbankColors.cocoa,
    secondaryContainer = Color(0xFFF6E1CE),
    onSecondaryContainer = CalbankColors.cocoa,
    tertiary = Color(0xFF8D5D37),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFF6E1CE),
    onTertiaryContainer = CalbankColors.cocoa,
    background = CalbankColors.canvas,
    onBackground = CalbankColors.cocoa,
    surface = Color.White,
    onSurface = CalbankColors.cocoa,
    surfaceVariant = CalbankColors.almond,
    onSurfaceVariant = CalbankColors.cocoaMuted,
    outline = Color(0xFF9C8573),
    outlineVariant = Color(0xFFD4C4B0),
    surfaceContainer = Color(0xFFFAF2E8),
    surfaceContainerHigh = Color(0xFFF6EDE1),
    surfaceContainerHighest = Color(0xFFF0E4D5),
    surfaceContainerLow = Color(0xFFFFFCF7)
)

/**
 * Mirrors LightScheme slot for slot but uses darkColorScheme, so unnamed slots take Material's
 * dark defaults; secondary stays the same citrus as in light mode, with onSecondary switched to
 * night.
 */
public val DarkScheme: ColorScheme = darkColorScheme(
    primary = CalbankWarmPalette.dark.primaryButton,
    onPrimary = CalbankWarmPalette.dark.primaryButtonText,
    primaryContainer = CalbankWarmPalette.dark.cardSelectedFill,
    onPrimaryContainer = Color(0xFFF5EAE0),
    secondary = CalbankColors.citrus,
    onSecondary = CalbankColors.night,
    secondaryContainer = Color(0xFF4A382B),
    onSecondaryContainer = Color(0xFFF5EAE0),
    tertiary = Color(0xFFD1A880),
    onTertiary = CalbankColors.night,
    tertiaryContainer = Color(0xFF4A382B),
    onTertiaryContainer = Color(0xFFF5EAE0),
    background = CalbankColors.night,
    onBackground = CalbankColors.oat,
    surface = CalbankColors.nightSurface,
    onSurface = CalbankColors.oat,
    surfaceVariant = Color(0xFF34271F),
    onSurfaceVariant = Color(0xFFD8C4B1),
    outline = Color(0xFFA39489),
    outlineVariant = Color(0xFF786354),
    surfaceContainer = Color(0xFF2C241E),
    surfaceContainerHigh = Color(0xFF342A23),
    surfaceContainerHighest = Color(0xFF423329),
    surfaceContainerLow = Color(0xFF241C17)
)

/**
 * darkTheme defaults to the device setting read during composition, so the scheme follows the
 * system unless the caller passes true or false.
 */
@Composable
public fun CalbankTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkScheme else LightScheme,
        typography = CalbankTypography,
        content = content
    )
}
