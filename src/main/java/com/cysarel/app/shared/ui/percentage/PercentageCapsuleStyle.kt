package com.cysarel.app.shared.ui.percentage

import androidx.compose.ui.graphics.Color

/** Appearance-only configuration for a percentage capsule. */
data class PercentageCapsuleStyle(
    val lineWidth: Float = 18f,
    val trackColor: Color = Color(0xFFE0E0E0),
    val shadowColor: Color = Color.Black,
    val shadowDepth: Float = 0.32f,
    val shadowBlurMultiplier: Float = 0.10f,
    val showsShadow: Boolean = true,
)
