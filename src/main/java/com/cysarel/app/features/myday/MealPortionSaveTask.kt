/*
 * Writes one portion coefficient and label to every food of a meal group through the runtime's
 * write repository, then maps the write result to a status message. Only an Updated result counts
 * as success. On success, the runtime is told the write was committed and the group's day is
 * reloaded into the day, week and month states.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MealFoodWriteResult
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalMealGroup
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview

import java.time.LocalDate
import java.util.UUID

import kotlinx.coroutines.CoroutineScope

internal suspend fun mealPortionSaveTask(
    ownerId: UUID?,
    runtime: CalbankAppRuntime,
    group: LocalMealGroup,
    option: FoodPortionServingOption,
    statusMessage: MutableState<String?>,
    dayPagingItems: LazyPagingItems<MyDayTimeline>,
    scope: CoroutineScope,
    today: LocalDate,
    repository: MyDayLocalRepository?,
    todayTimeline: MutableState<MyDayTimeline?>,
    dayVisibleDay: MutableState<LocalDate?>,
    timeline: MutableState<MyDayTimeline?>,
    weekOverview: MutableState<MyDayWeekOverview?>,
    monthCalendar: MutableState<MyDayMonthCalendar?>,
): Boolean {
    // With no owner, no write is attempted and the result stays null.
    val result = if (ownerId == null) {
        null
    } else {
        // A missing write repository also yields null, which is reported below as a missing
        // record.
        runtime.mealFoodWriteRepository?.updateMealPortion(
            ownerId,
            group.foods.map { it.id },
            option.coefficient,
            option.storedPortionLabel,
        )
    }
    val success = result is MealFoodWriteResult.Updated
    // A result outside the listed cases throws IllegalStateException via error.
    statusMessage.value = when {
        success -> "Meal portion saved locally; cloud upload is pending."
        result == MealFoodWriteResult.OwnerMismatch -> "Meal portion was rejected for the current account."
        result == MealFoodWriteResult.InvalidPortion -> "Meal portion was not saved; the portion is invalid."
        result == MealFoodWriteResult.Missing || result == null -> "Meal portion could not find the local record."
        result is MealFoodWriteResult.Deleted -> "Meal portion could not be saved because a Food was deleted."
        result is MealFoodWriteResult.RecipeAdded || result is MealFoodWriteResult.FavoriteFoodAdded -> "Meal portion could not be saved."
        else -> error("Unexpected meal portion result $result")
    }
    // group.day picks the reloaded day, which may differ from today.
    if (success && ownerId != null) {
        runtime.onMealWriteCommitted(ownerId)
        refreshTimelineDayLocally(
            dayPagingItems, scope, today, repository, ownerId, todayTimeline, dayVisibleDay, timeline, weekOverview, monthCalendar, group.day
        )
    }
    return success
}
