package com.cysarel.app.features.profile

import androidx.compose.ui.graphics.Color

/**
 * The leading 0xFF in each ARGB value makes every color fully opaque.
 */
private object BodyHealthIconColors {
    val Blue = Color(0xFF3068C9)
    val Purple = Color(0xFF8445A8)
    val Mint = Color(0xFF087B70)
    val Teal = Color(0xFF087987)
    val Orange = Color(0xFFAD5700)
    val Pink = Color(0xFFB82E58)
    val Indigo = Color(0xFF4B4DA8)
}
