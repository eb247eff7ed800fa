/*
 * Groups the warm theme's named color roles (surfaces, text tones, accents, button, card-selection
 * and BMI-status colors) into one immutable value, so a light or dark set can be swapped as a
 * single unit.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.graphics.Color

data class CalbankWarmColors(
    val background: Color,
    val surface: Color,
    val surfaceStrong: Color,
    val border: Color,
    val separator: Color,
    val eyebrow: Color,
    val headline: Color,
    val body: Color,
    val muted: Color,
    val accentA: Color,
    val accentB: Color,
    val accentC: Color,
    val primaryButton: Color,
    val primaryButtonText: Color,
    val backdropHighlight: Color,
    val cardSelectedFill: Color,
    val cardSelectedStroke: Color,
    val cardSelectedShadow: Color,
    val cardDefaultShadow: Color,
    val bmiExtreme: Color,
    val bmiWarning: Color,
    val bmiHealthy: Color,
)
