/*
 * Holds fixed icon colours for profile entries; the hex values are opaque ARGB.
 */
package com.cysarel.app.features.profile

import androidx.compose.ui.graphics.Color

object ProfileEntryIconColors {
    val weightBackground = Color(0xFFAD5700)
    val targetBackground = Color(0xFF3F8B5B)
    val caloriesBackground = Color(0xFFB3261E)
    val bodyHealthBackground = Color(0xFF087987)
    val settingsBackground = Color(0xFF62656B)
    /**
     * The plan colours give float RGB channels in 0..1, and alpha defaults to fully opaque.
     */
    val planBackground = Color(0.18f, 0.18f, 0.2f)
    val planContent = Color(0.92f, 0.78f, 0.46f)
}
