/*
 * Renders one row of the week overview list. The callable class takes the entry at the given index
 * and asks HealthConnectDailyProjection for that day's activity calories from the movement map. It
 * then shows a DailySummaryCard, whose tap runs a remembered WeekOverviewSelectAction that
 * forwards the entry's day to onSelectDate.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.cysarel.app.domain.health.HealthConnectDailyMovement
import com.cysarel.app.domain.health.HealthConnectDailyProjection
import com.cysarel.app.domain.meals.MyDayOverviewEntry
import java.time.LocalDate

internal class WeekOverviewItem(
    private val items: List<MyDayOverviewEntry>,
    private val movementByDay: Map<LocalDate, HealthConnectDailyMovement>,
    private val onSelectDate: (LocalDate) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if index is outside items, so the list must be sized from the same items.
        val entry = items[index]
        // onClick is remembered per callback and entry, so recomposition reuses one action object
        // until either changes.
        DailySummaryCard(
            day = entry.day,
            summary = entry.summary,
            activeCalories =
            HealthConnectDailyProjection.activityCalories(
                day = entry.day,
                movementByDay = movementByDay,
            ),
            onClick = remember(onSelectDate, entry) { WeekOverviewSelectAction(onSelectDate, entry) },
        )
    }
}

/**
 * Callable that holds the callback and the entry, and passes entry.day to onSelectDate when
 * tapped.
 */
private class WeekOverviewSelectAction(
    private val onSelectDate: (LocalDate) -> Unit,
    private val entry: MyDayOverviewEntry,
) : () -> Unit {
    override fun invoke() {
        onSelectDate(entry.day)
    }
}
