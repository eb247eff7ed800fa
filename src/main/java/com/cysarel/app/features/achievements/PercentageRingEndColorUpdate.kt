/*
 * Sets the end color of the segment draft whose id matches the captured segment. It writes a new
 * mapped list into the shared state, so observers see a new value, and other drafts pass through
 * unchanged.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

private class PercentageRingEndColorUpdate(
    private val segmentsDelegate: MutableState<List<SegmentDraft>>,
    private val segment: SegmentDraft,
) : (Color) -> Unit {
    override operator fun invoke(color: Color) {
        segmentsDelegate.value = segmentsDelegate.value.map { draft ->
            if (draft.id == segment.id) draft.copy(endColor = color) else draft
        }
    }
}
