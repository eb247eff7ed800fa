/*
 * Wraps the close-picker-and-save step as a function object, so it can be passed wherever a `() ->
 * Unit` callback is expected. The constructor captures the coroutine scope, portion and reveal
 * state, planner, callbacks and meal group once. Each invoke forwards them unchanged, by name, to
 * closePickerAndSaveIfNeeded.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalMealGroup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class ClosePickerAndSaveAction(
  private val scope: CoroutineScope,
  private val portionState: MutableState<MealCardPortionState>,
  private val settleJob: MutableState<Job?>,
  private val revealWidthPx: Float,
  private val revealPlanner: MyDaySwipeRevealPlanner,
  private val revealOffsetPx: MutableFloatState,
  private val currentIsPortionActionActive: State<Boolean>,
  private val currentOnPortionActionActiveChanged: State<(Boolean) -> Unit>,
  private val onUpdateMealPortion: suspend (LocalMealGroup, FoodPortionServingOption) -> Boolean,
  private val group: LocalMealGroup,
) : () -> Unit {
  /**
   * The class keeps no state of its own, so each call runs against whatever values the captured
   * state holders contain at that moment.
   */
  override fun invoke() {
    closePickerAndSaveIfNeeded(
      scope = scope,
      portionState = portionState,
      settleJob = settleJob,
      revealWidthPx = revealWidthPx,
      revealPlanner = revealPlanner,
      revealOffsetPx = revealOffsetPx,
      currentIsPortionActionActive = currentIsPortionActionActive,
      currentOnPortionActionActiveChanged = currentOnPortionActionActiveChanged,
      onUpdateMealPortion = onUpdateMealPortion,
      group = group,
    )
  }
}
