/*
 * Forwards visible-day changes to onVisibleDayChange. It drops every emission while
 * suppressVisibleDayReport is set and skips null dates, so only non-null days that arrive while
 * reporting is unsuppressed reach the callback.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

import java.time.LocalDate

import kotlinx.coroutines.flow.FlowCollector

internal class VisibleDayCollector(
  private val onVisibleDayChange: (LocalDate) -> Unit,
  private val suppressVisibleDayReport: MutableState<Boolean>,
) : FlowCollector<LocalDate?> {
  override suspend fun emit(date: LocalDate?) {
    if (readSuppressVisibleDayReport(suppressVisibleDayReport)) {
      return
    }
    date?.let(onVisibleDayChange)
  }
}
