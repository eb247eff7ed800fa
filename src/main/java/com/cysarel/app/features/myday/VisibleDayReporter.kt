/*
 * Forwards each non-null visible day to onVisibleDayChange unless the shared suppression flag is
 * set; DragStartCollector clears that flag when a drag begins.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

private class VisibleDayReporter(
    private val onVisibleDayChange: (LocalDate) -> Unit,
    private val suppressVisibleDayReport: MutableState<Boolean>,
) : FlowCollector<LocalDate?> {
    override suspend fun emit(value: LocalDate?) {
        if (!suppressVisibleDayReport.value && value != null) {
            onVisibleDayChange(value)
        }
    }
}
