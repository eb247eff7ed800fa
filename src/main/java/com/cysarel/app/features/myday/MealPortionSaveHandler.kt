/*
 * Runs a meal portion save as an async child of the given coroutine scope and returns whether it
 * succeeded. Every argument is passed by name, unchanged, to mealPortionSaveTask, which does the
 * write, sets the status message and refreshes the day views.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalMealGroup
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview

import java.time.LocalDate
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * The caller suspends on await until the save finishes. An exception thrown inside the task is
 * rethrown to the caller from await.
 */
internal suspend fun mealPortionSaveHandler(
    scope: CoroutineScope,
    ownerId: UUID?,
    runtime: CalbankAppRuntime,
    statusMessage: MutableState<String?>,
    dayPagingItems: LazyPagingItems<MyDayTimeline>,
    today: LocalDate,
    repository: MyDayLocalRepository?,
    todayTimeline: MutableState<MyDayTimeline?>,
    dayVisibleDay: MutableState<LocalDate?>,
    timeline: MutableState<MyDayTimeline?>,
    weekOverview: MutableState<MyDayWeekOverview?>,
    monthCalendar: MutableState<MyDayMonthCalendar?>,
    group: LocalMealGroup,
    option: FoodPortionServingOption,
): Boolean = scope.async {
    // scope is forwarded so the task can pass it on to the timeline refresh.
    mealPortionSaveTask(
        ownerId = ownerId,
        runtime = runtime,
        group = group,
        option = option,
        statusMessage = statusMessage,
        dayPagingItems = dayPagingItems,
        scope = scope,
        today = today,
        repository = repository,
        todayTimeline = todayTimeline,
        dayVisibleDay = dayVisibleDay,
        timeline = timeline,
        weekOverview = weekOverview,
        monthCalendar = monthCalendar,
    )
}.await()
