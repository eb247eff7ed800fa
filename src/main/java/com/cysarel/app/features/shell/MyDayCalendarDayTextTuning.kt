/*
 * Pairs a horizontal Dp offset with a letter spacing for calendar day text.
 */
package com.cysarel.app.features.shell

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

internal data class MyDayCalendarDayTextTuning(
    val offsetX: Dp,
    val letterSpacing: TextUnit,
)
