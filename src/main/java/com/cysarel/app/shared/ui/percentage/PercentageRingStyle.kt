/*
 * Bundles immutable drawing settings for a percentage ring; defaults let callers override only
 * chosen fields through named arguments or copy.
 */
package com.cysarel.app.shared.ui.percentage

import androidx.compose.ui.graphics.Color

public data class PercentageRingStyle(
    val lineWidth: Float = 18f,
    val trackColor: Color = Color(0xFFE0E0E0),
    val startAngleDegrees: Float = -90f,
    val shadowColor: Color = Color.Black,
    val shadowDepth: Float = 0.32f,
    val shadowBlurMultiplier: Float = 0.10f,
    val showsShadow: Boolean = true,
)
