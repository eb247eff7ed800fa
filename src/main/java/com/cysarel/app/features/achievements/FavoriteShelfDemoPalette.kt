/*
 * Gives color pairs for demo favorite shelf entries, cycling through a fixed list of pairs.
 */
package com.cysarel.app.features.achievements

import androidx.compose.ui.graphics.Color

internal object FavoriteShelfDemoPalette {
    private val palettes = listOf(
        Color(0xFF2E75D6) to Color(0xFF61ABEE),
        Color(0xFFEB6342) to Color(0xFFFA9F60),
        Color(0xFF299468) to Color(0xFF6BC085),
        Color(0xFF7A5EC5) to Color(0xFFAD8AE8),
        Color(0xFFBD762E) to Color(0xFFF0AA52),
    )

    // Indices are 1-based.
    fun forIndex(index: Int): Pair<Color, Color> {
        // Index 1 gives the first pair and index 6 wraps back to it. Index 0 or a negative index
        // gives a negative remainder and throws.
        return palettes[(index - 1) % palettes.size]
    }
}
