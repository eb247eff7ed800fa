/*
 * Builds a click action that passes its overview entry's day to onSelectDate.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.MyDayOverviewEntry
import java.time.LocalDate

private class SelectOverviewDayAction(
    private val onSelectDate: (LocalDate) -> Unit,
    private val entry: MyDayOverviewEntry,
) : () -> Unit {
    override fun invoke() {
        onSelectDate(entry.day)
    }
}
