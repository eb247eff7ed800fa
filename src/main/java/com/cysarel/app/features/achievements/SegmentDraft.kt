/*
 * Private draft of one segment, holding its id, end value, fill kind and start and end colors.
 */
package com.cysarel.app.features.achievements

import androidx.compose.ui.graphics.Color

private data class SegmentDraft(
    val id: Int,
    val endValue: Float,
    val fillKind: SegmentFillKind,
    val startColor: Color,
    val endColor: Color,
)
