/*
 * Checks My Day's pure rules without any UI: the meal-card and food-detail portion states, the
 * pinch and swipe thresholds, pull-up refresh and calorie progress. Every call takes a state and
 * returns a new one. Tests therefore chain the calls, for example open, preview, close and then
 * finish the save, and assert on the final result.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.domain.meals.LocalFood
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MyDayRulesTest {
    /**
     * Builds a 200 g rice food in which only calories and `portionCoefficient` vary between cases.
     */
    private fun food(calories: Double, coefficient: Double) = LocalFood(
        id = UUID.randomUUID(), name = "Rice", description = null, date = LocalDate.of(2026, 1, 5),
        calories = calories, protein = 4.0, carbs = 40.0, fat = 1.0, fiber = 0.0, sugar = 0.0, sodium = 0.0,
        weight = 200.0, ingredients = emptyList(), source = null, isFavorite = false, isHiddenLocally = false,
        portionCoefficient = coefficient,
    )

    @Test
    fun mealPortionPreviewScalesFromTheCommittedFoodsAndRestoresOnFailure() {
        val state = mealCardPortionInitialState(listOf(food(100.0, 0.5)))
        // From half a serving to a whole one doubles the food; previewing again does not compound.
        val whole = FoodPortionServingOption.serving(1)
        // Previewing whole twice still gives 200: the preview scales from the committed 100 kcal
        // at 0.5 (100 / 0.5 × 1), not from the earlier preview.
        val preview = mealCardPortionPreview(mealCardPortionPreview(state, whole), whole)
        assertEquals(200.0, preview.previewFoods.single().calories, 0.001)
        assertTrue(preview.hasPendingChanges)
        // Beginning a save and then restoring must bring back the committed 100 kcal and clear
        // `isSaving`, the path a failed save takes.
        val restored = mealCardPortionRestoreCommitted(mealCardPortionBeginSave(preview))
        assertEquals(100.0, restored.previewFoods.single().calories, 0.001)
        assertFalse(restored.isSaving)
        // Foods at different portions share no option: the mixed id stands for them.
        assertEquals("meal-mixed-portion", mealCardPortionInitialState(listOf(food(1.0, 0.5), food(1.0, 1.0))).selectedOptionId)
    }

    @Test
    fun foodDetailPortionSavesOnlyARealChangeAndFallsBackWhenTheSaveFails() {
        // Starts at a coefficient of 1.0 with no label.
        val initial = foodDetailPortionInitialState(1.0, null)
        // Opening and closing with no preview reports no change, so there is nothing to save.
        assertFalse(foodDetailPortionClose(foodDetailPortionOpen(initial)).hasChanged)
        // `serving(2)` is the half option; once saved it commits as 0.5 labelled 1/2.
        val half = FoodPortionServingOption.serving(2)
        val decision = foodDetailPortionClose(foodDetailPortionPreview(foodDetailPortionOpen(initial), half))
        assertTrue(decision.hasChanged)
        assertFalse(decision.state.isOpen)
        // A failed save puts the displayed coefficient back to the committed 1.0.
        val failed = foodDetailPortionFinishSave(decision.state, decision.coefficient, decision.label, saved = false)
        assertEquals(1.0, failed.displayedCoefficient, 0.0)
        val saved = foodDetailPortionFinishSave(decision.state, decision.coefficient, decision.label, saved = true)
        assertEquals(0.5, saved.committedCoefficient, 0.0)
        assertEquals("1/2", saved.committedLabel)
    }

    @Test
    fun pinchPicksTheNeighbourModeAndSettlesWithHysteresis() {
        // From Day, scales of 1.0 and 1.5 start nothing; only pinching in to 0.6 starts
        // `DayToWeek`, and 1.8 from the month calendar starts `MonthToWeek`.
        assertNull(myDayPinchTransitionFor(MyDayTimelineMode.Day, 1.0f))
        assertNull(myDayPinchTransitionFor(MyDayTimelineMode.Day, 1.5f))
        assertEquals(MyDayPinchTransition.DayToWeek, myDayPinchTransitionFor(MyDayTimelineMode.Day, 0.6f))
        assertEquals(MyDayPinchTransition.MonthToWeek, myDayPinchTransitionFor(MyDayTimelineMode.MonthCalendar, 1.8f))
        // Each direction has its own cut for the value passed: `DayToWeek` reaches the week at 0.4
        // but not at 0.3, while `WeekToDay` stays on the week at 0.6 and reaches the day at 0.5.
        assertEquals(MyDayTimelineMode.WeekOverview, MyDayPinchTransition.DayToWeek.settledMode(0.4f))
        assertEquals(MyDayTimelineMode.Day, MyDayPinchTransition.DayToWeek.settledMode(0.3f))
        assertEquals(MyDayTimelineMode.WeekOverview, MyDayPinchTransition.WeekToDay.settledMode(0.6f))
        assertEquals(MyDayTimelineMode.Day, MyDayPinchTransition.WeekToDay.settledMode(0.5f))
    }

    @Test
    fun swipeAndPullRulesUseTheirThresholds() {
        val planner = MyDaySwipeRevealPlanner(actionWidth = 80f)
        // 30 px dragged at 200 px/s projects to 54 px, past 55% of 80.
        assertTrue(planner.settlesRevealed(startOffset = 0f, translationX = 30f, velocityX = 200f))
        // With no velocity the 30 px alone stays under 44 px (55% of 80), so the row settles
        // closed.
        assertFalse(planner.settlesRevealed(startOffset = 0f, translationX = 30f, velocityX = 0f))
        // Dragged 200 px left from fully open at 80 px with action direction 1, the locked settle
        // direction is 0.
        assertEquals(0, planner.lockedSettleDirection(startOffset = 80f, translationX = -200f, velocityX = 0f, actionDirection = 1))
        // For an 80 px threshold the pull must go strictly beyond 160 px: 160 does not trigger and
        // 161 does.
        assertFalse(shouldTriggerMyDayPullUpRefresh(true, true, false, rawPullDistancePx = 160f, thresholdPx = 80f))
        assertTrue(shouldTriggerMyDayPullUpRefresh(true, true, false, rawPullDistancePx = 161f, thresholdPx = 80f))
        // A refresh already running blocks another, however far the pull goes.
        assertFalse(shouldTriggerMyDayPullUpRefresh(true, true, isRefreshing = true, rawPullDistancePx = 400f, thresholdPx = 80f))
        // A goal of 0 gives 0 progress instead of dividing by zero; 1800 of 2000 gives 90.
        assertEquals(0f, myDayCalorieProgress(1800.0, 0), 0f)
        assertEquals(90f, myDayCalorieProgress(1800.0, 2000), 0.001f)
    }
}
