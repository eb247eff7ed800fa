/*
 * Bundles three Compose colors, container, content and border, into one value.
 */
package com.cysarel.app.features.myday

import androidx.compose.ui.graphics.Color

data class FoodDetailActionColors(
    val container: Color,
    val content: Color,
    val border: Color,
)
