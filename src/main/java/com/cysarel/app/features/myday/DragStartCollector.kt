/*
 * Listens to a flow of UI interactions and, when a drag starts, sets the shared suppression flag
 * back to false so visible-day reports resume; all other interactions are ignored.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class DragStartCollector(
    private val suppressVisibleDayReport: MutableState<Boolean>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        if (value is DragInteraction.Start) {
            suppressVisibleDayReport.value = false
        }
    }
}
