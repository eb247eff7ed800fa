/*
 * Receives the currently visible month and forwards the day that myDayForVisibleMonth derives from
 * it and anchorDay to onVisibleDayChange, unless reports are suppressed.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.YearMonth
import kotlinx.coroutines.flow.FlowCollector

internal class MonthVisibleDayCollector(
    private val suppressVisibleDayReport: MutableState<Boolean>,
    private val onVisibleDayChange: (LocalDate) -> Unit,
    private val anchorDay: LocalDate
) : FlowCollector<YearMonth?> {
    override suspend fun emit(value: YearMonth?) {
        // Null months are dropped.
        if (!suppressVisibleDayReport.value && value != null) {
            onVisibleDayChange(myDayForVisibleMonth(value, anchorDay))
        }
    }
}
