/*
 * Holds a named pair of primary and accent colors, visible only within this file.
 */
package com.cysarel.app.features.achievements

import androidx.compose.ui.graphics.Color

private data class DemoColorSwatch(
    val name: String,
    val primary: Color,
    val accent: Color
)
