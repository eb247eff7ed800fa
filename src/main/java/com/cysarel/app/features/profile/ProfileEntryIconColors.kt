package com.cysarel.app.features.profile

import androidx.compose.ui.graphics.Color

object ProfileEntryIconColors {
    val WeightBackground = Color(0xFFAD5700)
    val TargetBackground = Color(0xFF3F8B5B)
    val CaloriesBackground = Color(0xFFB3261E)
    val BodyHealthBackground = Color(0xFF087987)
    val SettingsBackground = Color(0xFF62656B)
    /**
     * These use float RGB components; alpha defaults to 1, so both stay opaque.
     */
    val PlanBackground = Color(0.18f, 0.18f, 0.2f)
    val PlanContent = Color(0.92f, 0.78f, 0.46f)
}
