/*
 * Holds a fixed palette of fully opaque Compose colors, named by hue, for the profile feature.
 */
package com.cysarel.app.features.profile

import androidx.compose.ui.graphics.Color

internal object BodyHealthIconColors {
    val blue = Color(0xFF3068C9)
    val purple = Color(0xFF8445A8)
    val mint = Color(0xFF087B70)
    val teal = Color(0xFF087987)
    val orange = Color(0xFFAD5700)
    val pink = Color(0xFFB82E58)
    val indigo = Color(0xFF4B4DA8)
}
