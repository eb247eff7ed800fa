/*
 * Groups the sizes, colors, blur, shadow and offset settings for a custom tab bar with a segmented
 * item group and a center button into one immutable value, with a default for every setting.
 */
package com.cysarel.app.shared.ui.navigation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * All six Color fields default to null, so this type supplies no color of its own. Each Dp and
 * Float field has a fixed default, for example shadowOffsetY of -1 dp. As a data class,
 * copy(barHeight = 96.dp) makes a variant that keeps every other value.
 */
data class CustomTabBarConfiguration(
    val segmentedHeight: Dp = 40.dp,
    val segmentedIconSize: Dp = 20.dp,
    val segmentedItemWidth: Dp = 64.dp,
    val centerSpacerWidth: Dp = 64.dp,
    val barHeight: Dp = 84.dp,
    val segmentedAlignment: CustomTabBarSegmentedAlignment = CustomTabBarSegmentedAlignment.Center,
    val activeTint: Color? = null,
    val centerButtonSize: Dp = 60.dp,
    val centerButtonColor: Color? = null,
    val centerButtonContentColor: Color? = null,
    val centerButtonBorderColor: Color? = null,
    val centerButtonBorderWidth: Dp = 0.dp,
    val surfaceColor: Color? = null,
    val surfaceAlpha: Float = 0.70f,
    val surfaceBlur: Dp = 10.dp,
    val backdropBlurEnabled: Boolean = true,
    val selectedTint: Color? = null,
    val selectedBackground: Color? = null,
    val shadowRadius: Dp = 16.dp,
    val shadowOffsetY: Dp = (-1).dp,
    val shadowAlpha: Float = 0.5f,
    val activatedCenterButtonRise: Dp = 18.dp,
    val activatedGroupsDrop: Dp = 18.dp,
    val contentOffsetY: Dp = 0.dp,
)
