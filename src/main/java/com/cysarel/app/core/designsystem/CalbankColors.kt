package com.cysarel.app.core.designsystem

import androidx.compose.ui.graphics.Color

/**
 * ARGB hex literals. The leading FF keeps every color fully opaque.
 */
object CalbankColors {
    val Canvas = Color(0xFFFFF7EB)
    val Oat = Color(0xFFFFF8ED)
    val Almond = Color(0xFFF6E8D6)
    val Cocoa = Color(0xFF3A2417)
    val CocoaMuted = Color(0xFF785F4E)
    val Leaf = Color(0xFF4B8B62)
    val LeafDark = Color(0xFF1F5F3A)
    val Citrus = Color(0xFFE8A23A)
    val CalorieFire = Color(0xFFFF8A2A)
    val Night = Color(0xFF15120F)
    val NightSurface = Color(0xFF241C17)
}
