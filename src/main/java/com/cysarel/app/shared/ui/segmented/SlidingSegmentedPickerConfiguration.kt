/*
 * Gathers the default sizes, colors, side-fade opacities, drag resistance and spring animations
 * for a sliding segmented picker into one immutable value, so callers can change single settings
 * with the data class copy function.
 */
package com.cysarel.app.shared.ui.segmented

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Backgrounds and the shadow default to translucent black, and text colors default to
 * Color.Unspecified. The snap spring has a damping ratio of 0.78 against 0.84 at the same
 * stiffness, so it overshoots slightly more.
 */
data class SlidingSegmentedPickerConfiguration(
    val height: Dp = 50.dp,
    val itemHeight: Dp = 44.dp,
    val itemHorizontalPadding: Dp = 18.dp,
    val activeHorizontalExpansion: Dp = 12.dp,
    val fallbackSelectionWidth: Dp = 78.dp,
    val sideFadeEnabled: Boolean = false,
    val sideFadeWidth: Dp = 28.dp,
    val sideFadeStartOpacity: Float = 0.9f,
    val sideFadeEndOpacity: Float = 0.02f,
    val backgroundColor: Color = Color.Black.copy(alpha = 0.08f),
    val selectedBackgroundColor: Color = Color.Black.copy(alpha = 0.055f),
    val selectedShadowColor: Color = Color.Black.copy(alpha = 0.035f),
    val selectedShadowElevation: Dp = 10.dp,
    val selectedTextColor: Color = Color.Unspecified,
    val unselectedTextColor: Color = Color.Unspecified,
    val dragResistance: Float = 0.22f,
    val animationSpec: AnimationSpec<Float> = spring(stiffness = 400f, dampingRatio = 0.84f),
    val snapAnimationSpec: AnimationSpec<Float> = spring(stiffness = 400f, dampingRatio = 0.78f),
    val hapticFeedbackEnabled: Boolean = true
)
