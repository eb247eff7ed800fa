/*
 * Sets the start color of the segment draft whose id matches the captured segment. It writes a new
 * list into the shared state. Drafts with other ids are kept as they are, and if no id matches,
 * the list content stays the same.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

private class PercentageRingStartColorUpdate(
    private val segmentsDelegate: MutableState<List<SegmentDraft>>,
    private val segment: SegmentDraft,
) : (Color) -> Unit {
    override operator fun invoke(color: Color) {
        segmentsDelegate.value = segmentsDelegate.value.map { draft ->
            if (draft.id == segment.id) {
                // A solid fill keeps both ends on the same color
                draft.copy(
                    startColor = color,
                    endColor = if (draft.fillKind == SegmentFillKind.Solid) color else draft.endColor,
                )
            } else {
                draft
            }
        }
    }
}
