/*
 * Handles a new list of durable analysis jobs. It stores the list in shared state, then locally
 * refreshes each timeline day that either the old or the new jobs fall on.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

internal fun refreshTimelineDaysFromDurableJobs(
    jobs: List<LocalAnalysisJob>,
    durableAnalysisJobs: MutableState<List<LocalAnalysisJob>>,
    zoneId: ZoneId,
    dayPagingItems: LazyPagingItems<MyDayTimeline>,
    scope: CoroutineScope,
    today: LocalDate,
    repository: MyDayLocalRepository?,
    authenticatedOwnerId: UUID?,
    todayTimeline: MutableState<MyDayTimeline?>,
    dayVisibleDay: MutableState<LocalDate?>,
    timeline: MutableState<MyDayTimeline?>,
    weekOverview: MutableState<MyDayWeekOverview?>,
    monthCalendar: MutableState<MyDayMonthCalendar?>,
) {
    // Days of both the previously known and the newly emitted jobs need refreshing.
    val targetDays = durableAnalysisJobs.value
        .let { currentJobs ->
            durableAnalysisJobs.value = jobs
            // currentJobs holds the old value because the state is replaced before this
            // concatenation. So if a job moves from day A to day B, both A and B are refreshed,
            // and A no longer shows it.
            currentJobs + jobs
        }
        .mapNotNull { job -> job.occurredAt?.atZone(zoneId)?.toLocalDate() }
        .toSet()
    // The new job list is already stored before this refresh starts.
    refreshTimelineDaysLocally(
        dayPagingItems = dayPagingItems,
        scope = scope,
        today = today,
        repository = repository,
        authenticatedOwnerId = authenticatedOwnerId,
        todayTimeline = todayTimeline,
        dayVisibleDay = dayVisibleDay,
        timeline = timeline,
        weekOverview = weekOverview,
        monthCalendar = monthCalendar,
        targetDays = targetDays,
    )
}
