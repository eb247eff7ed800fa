/*
 * Collects interaction events and clears the suppressVisibleDayReport flag as soon as a drag
 * starts. Every other interaction, including a drag stop or cancel, leaves the flag unchanged.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class DragStartSuppressCollector(
  private val suppressVisibleDayReport: MutableState<Boolean>,
) : FlowCollector<Interaction> {
  override suspend fun emit(value: Interaction) {
    if (value is DragInteraction.Start) {
      writeSuppressVisibleDayReport(suppressVisibleDayReport, false)
    }
  }
}
