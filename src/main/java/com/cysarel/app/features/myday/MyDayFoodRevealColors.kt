/*
 * Holds a pair of colors, one for the container and one for its content.
 */
package com.cysarel.app.features.myday

import androidx.compose.ui.graphics.Color

data class MyDayFoodRevealColors(
    val container: Color,
    val content: Color,
)
