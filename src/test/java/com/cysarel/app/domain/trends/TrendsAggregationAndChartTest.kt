/*
 * Tests the trends aggregator's date windows and bucketing, and the chart helpers that turn values
 * into axis domains, tick steps and a combined calorie and weight scale. A fixed anchor date and
 * one profile with a 2000 kcal goal, 80 kg current and 75 kg target weight feed every case.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TrendsAggregationAndChartTest {
    private val anchor = LocalDate.of(2026, 3, 31)
    private val aggregator = LocalTrendsAggregator()
    private val profile = LocalTrendsProfile(calorieGoal = 2000, currentWeightKilograms = 80.0, targetWeightKilograms = 75.0)

    @Test
    fun windowsCoverTheirRanges() {
        assertEquals(LocalDate.of(2026, 3, 25)..anchor, aggregator.window(TrendRange.Week, anchor))
        // Month spans 42 days and SixMonths 182 days, both ending on the anchor inclusive.
        assertEquals(anchor.minusDays(41)..anchor, aggregator.window(TrendRange.Month, anchor))
        assertEquals(anchor.minusDays(181)..anchor, aggregator.window(TrendRange.SixMonths, anchor))
        // Year starts on the first day of the month eleven months before the anchor's month,
        // giving twelve calendar months.
        assertEquals(LocalDate.of(2025, 4, 1)..anchor, aggregator.window(TrendRange.Year, anchor))
        // The Month history goes back at most 180 day buckets, and never before the first data.
        assertEquals(anchor.minusDays(179), aggregator.historyWindow(TrendRange.Month, anchor, LocalDate.of(2000, 1, 1)).start)
        assertEquals(anchor.minusDays(3), aggregator.historyWindow(TrendRange.Month, anchor, anchor.minusDays(3)).start)
    }

    @Test
    fun bucketsAverageOverCalendarDaysAndUseTheLatestWeight() {
        val start = anchor.minusDays(181)
        // Three days of 2100 kcal with weights 81, 80 and 79 kg at the window's start, plus 1400
        // kcal and 700 kcal of exercise on the anchor day.
        val inputs = (0L..2L).map { LocalTrendDailyInput(start.plusDays(it), 2100.0, weightKilograms = 81.0 - it) } +
            LocalTrendDailyInput(anchor, 1400.0, exerciseBurn = 700.0)
        val model = aggregator.aggregate(TrendRange.SixMonths, anchor, inputs, profile)
        // 182 days in weekly buckets gives 26 points.
        assertEquals(26, model.pointCount)
        val first = model.points.first()
        assertEquals(start.plusDays(6), first.bucketEndInclusive)
        // 6300 kcal spread over all seven calendar days is 900, so days without input count as
        // zero.
        assertEquals(900, first.calories)
        assertEquals(79.0, first.weightKilograms!!, 0.0)
        // The next week has no weight, and the previous one is not carried forward.
        assertNull(model.points[1].weightKilograms)
        assertEquals(anchor, model.points.last().bucketEndInclusive)
        // 700 / 7 = 100.
        assertEquals(100, model.points.last().exerciseBurn)
        assertEquals(TrendWeightGoalDirection.Loss, model.weightGoalDirection)

        val year = aggregator.aggregate(TrendRange.Year, anchor, emptyList(), profile)
        assertEquals(listOf("Apr 2025", "Mar 2026"), listOf(year.firstPoint.label, year.points.last().label))
        // With no weight inputs, the profile's current 80 kg is used as the average.
        assertTrue(year.usesCurrentProfileWeightFallback)
        assertEquals(80.0, year.averageWeight!!, 0.0)
    }

    @Test
    fun chartDomainsStepsAndGoalScale() {
        val calories = calorieTrendDomain(listOf(2000.0), null)
        assertEquals(TrendMetricDomain(0.0, 2500.0), calories)
        assertEquals(500.0, calorieAxisStep(calories), 0.0)
        // Both domains pad beyond the values: 70 to 72 becomes 68.5 to 73.5, and 70 to 80 with a
        // 78 goal becomes 65.5 to 84.5.
        assertEquals(TrendMetricDomain(68.5, 73.5), weightTrendDomain(listOf(70.0, 72.0), null))
        val weights = weightTrendDomain(listOf(70.0, 80.0), 78.0)
        assertEquals(TrendMetricDomain(65.5, 84.5), weights)
        assertEquals(5.0, weightAxisStep(weights), 0.0)
        // Ticks are the multiples of the step inside the domain.
        assertEquals(listOf(70.0, 75.0, 80.0), axisTickValues(weights, 5.0))
        // For Loss, the weight goal is drawn at three quarters of the calorie goal's height.
        val loss = adjustedCombinedTrendScale(listOf(1000.0), 1500.0, listOf(70.0, 80.0), 78.0, TrendWeightGoalDirection.Loss)
        assertEquals(CombinedTrendScale(TrendMetricDomain(0.0, 1900.0), TrendMetricDomain(65.5, 87.0)), loss)
        val maintain = adjustedCombinedTrendScale(listOf(1000.0), 1500.0, listOf(70.0, 80.0), 78.0, TrendWeightGoalDirection.Maintain)
        // Maintain leaves the weight domain as weightTrendDomain gives it.
        assertEquals(weights, maintain.weightDomain)
        assertEquals(7, getViewportConfig(TrendRange.Week).visibleBucketCount)
        assertEquals(15.0, TrendRange.Year.getChartGeometry().calorieBarWidthDp, 0.0)
    }
}
