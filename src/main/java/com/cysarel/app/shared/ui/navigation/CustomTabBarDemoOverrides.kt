package com.cysarel.app.shared.ui.navigation

/**
 * Knobs for live tuning of the custom tab bar in the demo app.
 */
data class CustomTabBarDemoOverrides(
    val enabled: Boolean = false,
    val barHeightDp: Float = 84f,
    val segmentedAlignment: CustomTabBarSegmentedAlignment = CustomTabBarSegmentedAlignment.Center,
    val surfaceBlurDp: Float = 10f,
    val surfaceAlpha: Float = 0.70f,
    val shadowRadiusDp: Float = 16f,
    val shadowAlpha: Float = 0.5f,
    val shadowOffsetYDp: Float = -(1f),
    val backdropBlurEnabled: Boolean = true,
)
