/*
 * Groups one color for each of protein, carbs and fat.
 */
package com.cysarel.app.features.myday

import androidx.compose.ui.graphics.Color

data class MyDayMacroColors(
    val protein: Color,
    val carbs: Color,
    val fat: Color,
)
