/*
 * Pairs a display label with the font weight it selects.
 */
package com.cysarel.app.features.achievements

import androidx.compose.ui.text.font.FontWeight

private data class RoundedWeightOption(
    val label: String,
    val weight: FontWeight,
)
