/*
 * Merges Health Connect daily data into locally built day, week, month and trend views, returning
 * copies rather than changing the inputs. Every nutrition view goes through nutrition, which adds
 * external calories and macros to a local summary. It does so unless that day's entry is missing,
 * has no aggregate, or is flagged historyLimited. Days are looked up in maps keyed by LocalDate,
 * so a day absent from a map keeps its local values.
 */
package com.cysarel.app.domain.health

import com.cysarel.app.domain.meals.DailyNutritionSummary
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayMonthDayCell
import com.cysarel.app.domain.meals.MyDayOverviewEntry
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview
import com.cysarel.app.domain.trends.LocalTrendDailyInput

import java.time.LocalDate

object HealthConnectDailyProjection {
    fun nutrition(
        local: DailyNutritionSummary,
        external: HealthConnectDailyNutrition?,
    ): DailyNutritionSummary {
        // A historyLimited day is treated exactly like a day with no external data, so the local
        // summary comes back unchanged.
        val aggregate = external?.takeUnless { it.historyLimited }?.aggregate ?: return local
        // External values are added to local ones, not substituted: 1800 local kcal plus 400
        // external kcal gives 2200.
        return local.copy(
            intakeCalories = local.intakeCalories + aggregate.calories,
            protein = local.protein + aggregate.proteinGrams,
            carbs = local.carbs + aggregate.carbsGrams,
            fat = local.fat + aggregate.fatGrams,
        )
    }

    fun timeline(
        local: MyDayTimeline,
        externalByDay: Map<LocalDate, HealthConnectDailyNutrition>,
    ): MyDayTimeline = local.copy(
        dailySummary = nutrition(local.dailySummary, externalByDay[local.selectedDay]),
    )

    fun overview(
        local: MyDayWeekOverview?,
        externalByDay: Map<LocalDate, HealthConnectDailyNutrition>,
    ): MyDayWeekOverview? = local?.copy(
        entries = local.entries.map { entry ->
            val merged = nutrition(entry.summary, externalByDay[entry.day])
            // A day with no logged meals is still marked as having meals once external intake
            // lifts its calories above zero.
            entry.copy(
                summary = merged,
                hasMeals = entry.hasMeals || merged.intakeCalories > 0.0,
            )
        },
    )

    fun calendar(
        local: MyDayMonthCalendar?,
        externalByDay: Map<LocalDate, HealthConnectDailyNutrition>,
    ): MyDayMonthCalendar? = local?.copy(
        cells = local.cells.map { cell ->
            cell.copy(summary = nutrition(cell.summary, externalByDay[cell.day]))
        },
    )

    fun trendInputs(
        local: List<LocalTrendDailyInput>,
        movementByDay: Map<LocalDate, HealthConnectDailyMovement>,
        externalByDay: Map<LocalDate, HealthConnectDailyNutrition>,
    ): List<LocalTrendDailyInput> = local.map { input ->
        val movement = movementByDay[input.day]?.takeUnless { it.historyLimited }
        val nutrition = externalByDay[input.day]?.takeUnless { it.historyLimited }
        val external = nutrition?.aggregate
        // Movement values replace local ones when present, while external calories are added.
        // movementHistoryLimited reads the unfiltered entry, so the flag is still set even though
        // that day's movement values were dropped.
        input.copy(
            intakeCalories = input.intakeCalories + (external?.calories ?: 0.0),
            exerciseBurn = movement?.activeCalories ?: input.exerciseBurn,
            weightKilograms = movement?.weightKilograms ?: input.weightKilograms,
            movementHistoryLimited = movementByDay[input.day]?.historyLimited == true,
        )
    }

    fun activityCalories(
        day: LocalDate,
        movementByDay: Map<LocalDate, HealthConnectDailyMovement>,
    ): Double? = movementByDay[day]?.takeUnless { it.historyLimited }?.activeCalories
}
