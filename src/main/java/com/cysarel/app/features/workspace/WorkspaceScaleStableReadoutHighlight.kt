/*
 * Immutable state for the stable-readout highlight, where each call returns the next state.
 * highlightIfNew turns the highlight on for a newer event and records the shown weight.
 * clearIfDisplayWeightChanged turns it off once the shown weight moves away from that weight.
 */
package com.cysarel.app.features.workspace

import kotlin.math.abs

internal data class WorkspaceScaleStableReadoutHighlight(
    val isHighlighted: Boolean = false,
    val highlightedWeightGrams: Double? = null,
    val lastHighlightedEventId: Long = 0L,
) {
    fun highlightIfNew(
        eventId: Long,
        displayedWeightGrams: Double,
    ): WorkspaceScaleStableReadoutHighlight {
        // Ids at or below the last one are ignored, so each event highlights at most once.
        if (eventId <= lastHighlightedEventId) return this
        return copy(
            isHighlighted = true,
            highlightedWeightGrams = displayedWeightGrams,
            lastHighlightedEventId = eventId,
        )
    }

    fun clearIfDisplayWeightChanged(
        displayedWeightGrams: Double,
        toleranceGrams: Double = 0.0001,
    ): WorkspaceScaleStableReadoutHighlight {
        val highlightedWeight = highlightedWeightGrams ?: return copy(isHighlighted = false)
        if (!isHighlighted) return this
        // The negated <= makes a NaN weight count as changed. The event id is kept when the
        // highlight clears, so the same event cannot highlight again.
        val changed = !(abs(displayedWeightGrams - highlightedWeight) <= toleranceGrams)
        return if (changed) {
            copy(
                isHighlighted = false,
                highlightedWeightGrams = null,
            )
        } else {
            this
        }
    }
}
