package com.cysarel.app.core.designsystem

import androidx.compose.ui.unit.dp

/** Spacing steps shared by screens, sheets and cards. */
object CalbankSpacing {
    /** Gap between items in a list or column. */
    val item = 12.dp
    /** Padding inside a card or sheet. */
    val card = 16.dp
    /** Gap between sections. */
    val section = 24.dp
    /** Padding at a screen's edges. */
    val screen = 20.dp
    /** Room above a modal sheet's content, which has no drag handle. */
    val modalSheetTopInset = 8.dp
}
