/*
 * Adapts the My Day screen's intent handling into a callback object. The constructor captures the
 * coroutine scope, the repository, the runtime, the deletion helpers and every screen state holder
 * that handling needs. Each intent it receives is forwarded, together with all of them, to
 * handleIntent. Because the class implements (MyDayInteractionIntent) -> Unit, an instance can be
 * passed anywhere a plain intent callback is expected. The state holders stay shared with whoever
 * created them.
 */
package com.cysarel.app.features.myday

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.PendingFoodDeletionStore
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview

import java.time.LocalDate
import java.util.UUID

import kotlinx.coroutines.CoroutineScope

/**
 * The State and MutableState holders are kept as objects rather than as their current values, so
 * handleIntent reads and writes whatever they hold when an intent arrives. By contrast, today,
 * authenticatedOwnerId and deletionContext are plain values fixed at construction. A handler built
 * before midnight therefore keeps the earlier date until it is recreated.
 */
internal class MyDayIntentHandler(
    private val scope: CoroutineScope,
    private val authenticatedOwnerId: UUID,
    private val repository: MyDayLocalRepository,
    private val runtime: CalbankAppRuntime,
    private val pendingDeletionStore: PendingFoodDeletionStore,
    private val deletionContext: Context,
    private val timelineModeState: MutableState<MyDayTimelineMode>,
    private val latestDayVisibleDay: State<LocalDate?>,
    private val latestWeekVisibleDay: State<LocalDate?>,
    private val latestMonthVisibleDay: State<LocalDate?>,
    private val pendingViewScrollRequestState: MutableState<MyDayScrollRequest?>,
    private val isOverviewTransitionActiveState: MutableState<Boolean>,
    private val today: LocalDate,
    private val pendingDayScrollTargetState: MutableState<LocalDate?>,
    private val statusMessageState: MutableState<String?>,
    private val dayPagingItems: LazyPagingItems<com.cysarel.app.domain.meals.MyDayTimeline>,
    private val todayTimelineState: MutableState<MyDayTimeline?>,
    private val dayVisibleDayState: MutableState<LocalDate?>,
    private val timelineState: MutableState<MyDayTimeline?>,
    private val weekOverviewState: MutableState<MyDayWeekOverview?>,
    private val monthCalendarState: MutableState<MyDayMonthCalendar?>,
    private val pendingLocalDeleteIdState: MutableState<UUID?>,
    private val pendingLocalDeleteFoodIdState: MutableState<UUID?>,
    private val pendingLocalDeleteDayState: MutableState<LocalDate?>,
    private val pendingLocalDeleteMealIdState: MutableState<UUID?>,
    private val routeState: MutableState<MyDayRoute?>,
) : (MyDayInteractionIntent) -> Unit {
    // invoke is not a suspend function, so handleIntent also receives the captured scope for any
    // work that has to run asynchronously.
    override fun invoke(intent: MyDayInteractionIntent) {
        // The arguments follow the constructor parameters in the same order, with the intent last.
        // They are matched by position, so reordering one list without the other could silently
        // swap same-typed holders, such as the three State<LocalDate?> visible-day values, and
        // still compile.
        handleIntent(
            scope,
            authenticatedOwnerId,
            repository,
            runtime,
            pendingDeletionStore,
            deletionContext,
            timelineModeState,
            latestDayVisibleDay,
            latestWeekVisibleDay,
            latestMonthVisibleDay,
            pendingViewScrollRequestState,
            isOverviewTransitionActiveState,
            today,
            pendingDayScrollTargetState,
            statusMessageState,
            dayPagingItems,
            todayTimelineState,
            dayVisibleDayState,
            timelineState,
            weekOverviewState,
            monthCalendarState,
            pendingLocalDeleteIdState,
            pendingLocalDeleteFoodIdState,
            pendingLocalDeleteDayState,
            pendingLocalDeleteMealIdState,
            routeState,
            intent,
        )
    }
}
