/*
 * Fixed design-system palette of warm light surfaces, brown text tones, green and orange accents,
 * and dark night surfaces; every value is fully opaque.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.ui.graphics.Color

object CalbankColors {
    val canvas = Color(0xFFFFF7EB)
    val oat = Color(0xFFFFF8ED)
    val almond = Color(0xFFF6E8D6)
    val cocoa = Color(0xFF3A2417)
    val cocoaMuted = Color(0xFF785F4E)
    val leaf = Color(0xFF4B8B62)
    val leafDark = Color(0xFF1F5F3A)
    val citrus = Color(0xFFE8A23A)
    val calorieFire = Color(0xFFFF8A2A)
    val night = Color(0xFF15120F)
    val nightSurface = Color(0xFF241C17)
}
