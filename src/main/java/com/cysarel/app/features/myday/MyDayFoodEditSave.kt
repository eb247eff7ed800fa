/*
 * Saves an edited food's name and ingredients for the signed-in owner. It reports the result as a
 * status message, notifies the runtime after an update, and then locally refreshes the day the
 * food belongs to.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MealFoodWriteResult
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

internal suspend fun saveFoodEdit(
    authState: LocalAuthSessionState,
    runtime: CalbankAppRuntime,
    activeRoute: MyDayRoute,
    name: String,
    ingredients: List<String>,
    statusMessage: MutableState<String?>,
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
    // The owner is null when the session is not Authenticated or its subjectId is not a valid
    // UUID.
    val sessionOwnerId = (authState as? LocalAuthSessionState.Authenticated)
        ?.session
        ?.subjectId
        ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
    // The result stays null when there is no owner or no write repository, so nothing is written.
    // activeRoute must be a FoodDetail route, or this cast throws.
    val result = sessionOwnerId?.let { ownerId ->
        runtime.mealFoodWriteRepository?.updateFood(
            ownerUserId = ownerId,
            foodId = (activeRoute as MyDayRoute.FoodDetail).detail.id,
            name = name,
            ingredients = ingredients,
        )
    }
    // Only an Updated result triggers onMealWriteCommitted. No other result, including Deleted,
    // notifies the runtime here.
    if (result is MealFoodWriteResult.Updated && sessionOwnerId != null) {
        runtime.onMealWriteCommitted(sessionOwnerId)
    }
    // This message is set on every path, including failures.
    statusMessage.value =
        when (result) {
            is MealFoodWriteResult.Updated -> "Food edit saved locally; cloud upload is pending."
            is MealFoodWriteResult.Deleted -> "Food deletion saved locally; cloud upload is pending."
            MealFoodWriteResult.OwnerMismatch -> "Food edit was rejected for the current account."
            MealFoodWriteResult.InvalidPortion -> "Food edit was not saved; the portion is invalid."
            is MealFoodWriteResult.RecipeAdded -> "Recipe added locally; cloud upload is pending."
            is MealFoodWriteResult.FavoriteFoodAdded -> "Favorite food added locally; cloud upload is pending."
            MealFoodWriteResult.Missing -> "Food edit could not find the local record."
            // A null result, from a missing owner or repository, shows the same message as a
            // missing record.
            null -> "Food edit could not find the local record."
        }
    // The food's day is refreshed whatever the write result was, and it is read from the same
    // FoodDetail cast as above.
    refreshTimelineDayLocally(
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
        targetDate = (activeRoute as MyDayRoute.FoodDetail).detail.date,
    )
}
