/*
 * Builds a synthetic dashboard model for any trend range without stored data. It makes one point
 * per visible bucket from getViewportConfig: the last bucket starts today, and each earlier one
 * steps back a day, week or month. Calories and weights follow fixed patterns around a 2100
 * calorie goal and a 70.8 kg starting weight. The model always reports a loss goal and the profile
 * weight fallback.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

object LocalTrendsFixtureFactory {
    fun dashboard(range: TrendRange): TrendsDashboardModel {
        val viewportConfig = getViewportConfig(range)
        val points = (0 until viewportConfig.visibleBucketCount).map { index ->
            val deficitPattern = (index % 5 - 2) * 70
            val intakePattern = when (range) {
                TrendRange.Week -> index * 8
                TrendRange.Month -> (index % 10) * 6
                TrendRange.SixMonths -> (index % 13) * 9
                TrendRange.Year -> index * 18
            }
            val lossTrend = when (range) {
                TrendRange.Week -> 0.08
                TrendRange.Month -> 0.03
                TrendRange.SixMonths -> 0.05
                TrendRange.Year -> 0.11
            }
            val startDay = fixtureDate(range, index, viewportConfig.visibleBucketCount)
            // End dates are not clipped to today, so the last week or month bucket can reach past
            // it.
            val endDay = when (viewportConfig.bucketUnit) {
                TrendBucketUnit.Day -> startDay
                TrendBucketUnit.Week -> startDay.plusDays(6)
                TrendBucketUnit.Month -> startDay.plusMonths(1).minusDays(1)
            }
            TrendPoint(
                index = index,
                bucketStart = startDay,
                bucketEndInclusive = endDay,
                label = fixtureLabel(range, startDay),
                calories = DailyCalorieGoal + deficitPattern - intakePattern,
                weightKilograms = ((CurrentProfileWeightKg - index * lossTrend) * 10.0).roundToInt() / 10.0,
                exerciseBurn = 0,
            )
        }
        return TrendsDashboardModel(
            range = range,
            points = points,
            goals = TrendGoalOverlay(calorieGoal = DailyCalorieGoal, targetWeightKilograms = TargetWeightKg),
            weightGoalDirection = TrendWeightGoalDirection.Loss,
            usesCurrentProfileWeightFallback = true,
        )
    }

    private fun fixtureDate(range: TrendRange, index: Int, pointCount: Int): LocalDate {
        val today = LocalDate.now()
        // Counts steps back from today in the bucket unit, so the last index is today's bucket and
        // index 0 is the oldest.
        val daysBack = (pointCount - 1 - index).toLong()
        return when (getViewportConfig(range).bucketUnit) {
            TrendBucketUnit.Day -> today.minusDays(daysBack)
            TrendBucketUnit.Week -> today.minusWeeks(daysBack)
            TrendBucketUnit.Month -> today.minusMonths(daysBack).withDayOfMonth(1)
        }
    }

    private fun fixtureLabel(range: TrendRange, date: LocalDate): String {
        // Chooses the format by range and uses month labels only for Year.
        val formatter = if (range == TrendRange.Year) {
            DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)
        } else {
            DateTimeFormatter.ofPattern("MMM d", Locale.US)
        }
        return date.format(formatter)
    }

    private const val DailyCalorieGoal = 2100
    private const val TargetWeightKg = 70.0
    private const val CurrentProfileWeightKg = 70.8
}
