/*
 * Re-enables visible-day reporting when the user starts dragging, by clearing the shared
 * suppression flag that VisibleDayReporter checks before it reports.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

private class DragStartCollector(
    private val suppressVisibleDayReport: MutableState<Boolean>,
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Any other interaction, including a drag stop or cancel, leaves the flag unchanged.
        if (value is DragInteraction.Start) {
            suppressVisibleDayReport.value = false
        }
    }
}
