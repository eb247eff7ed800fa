/*
 * Turns per-day trend inputs into one dashboard model for each trend range. window and
 * historyWindow choose the date span, buckets splits that span into day, week or month slices that
 * end at the anchor day, and aggregate averages each slice's inputs into a point. historyWindow
 * reads its bucket settings from getViewportConfig and trims history to the earliest available
 * day, and aggregateAll passes that start date to aggregate for every range. sharedHistoryWindow
 * gives the widest start across all ranges, so one load of inputs can cover every range. The class
 * keeps no state between calls.
 */
package com.cysarel.app.domain.trends

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.roundToInt

class LocalTrendsAggregator {
    /**
     * This is the default span when no history bound is given. Week covers 7 days, Month 42 days
     * and SixMonths 182 days, each ending on anchorDay. Year starts on the first of the month 11
     * months back, so an anchor in June starts on the first of the previous July.
     */
    fun window(range: TrendRange, anchorDay: LocalDate): ClosedRange<LocalDate> {
        val start = when (range) {
            TrendRange.Week -> anchorDay.minusDays(6)
            TrendRange.Month -> anchorDay.minusDays(41)
            TrendRange.SixMonths -> anchorDay.minusDays(181)
            TrendRange.Year -> anchorDay.minusMonths(11).withDayOfMonth(1)
        }
        return start..anchorDay
    }

    fun historyWindow(range: TrendRange, anchorDay: LocalDate, earliestAvailableDay: LocalDate?): ClosedRange<LocalDate> {
        val config = getViewportConfig(range)
        // minimumStart is the oldest start that still fits maximumHistoryBucketCount buckets. For
        // weeks it is set so that whole 7-day buckets end exactly on anchorDay; for example, 4
        // buckets reach back 27 days.
        val minimumStart = when (config.bucketUnit) {
            TrendBucketUnit.Day -> anchorDay.minusDays(config.maximumHistoryBucketCount - 1L)
            TrendBucketUnit.Week -> anchorDay.minusDays(config.maximumHistoryBucketCount * 7L - 1L)
            TrendBucketUnit.Month -> anchorDay.withDayOfMonth(1).minusMonths(config.maximumHistoryBucketCount - 1L)
        }
        // When no earliest day is known, the default window is used instead of the bucket limit.
        if (earliestAvailableDay == null) return window(range, anchorDay)
        // History starts no earlier than the data and no earlier than the bucket limit.
        val unclamped = maxOf(earliestAvailableDay, minimumStart)
        val aligned = when (config.bucketUnit) {
            TrendBucketUnit.Day -> unclamped
            TrendBucketUnit.Week -> {
                // Keep week buckets aligned to whole weeks counted from the earliest allowed start.
                val elapsedDays = ChronoUnit.DAYS.between(minimumStart, unclamped).coerceAtLeast(0L)
                // Rounding down to whole weeks can move the start up to 6 days before
                // earliestAvailableDay. With minimumStart on day 0 and data from day 9, the
                // elapsed 9 days become 7, so the start is day 7.
                minimumStart.plusDays((elapsedDays / 7L) * 7L)
            }
            TrendBucketUnit.Month -> unclamped.withDayOfMonth(1)
        }
        return aligned..anchorDay
    }

    /**
     * Takes the earliest start among all ranges' history windows, so one span of inputs can serve
     * every range.
     */
    fun sharedHistoryWindow(anchorDay: LocalDate, earliestAvailableDay: LocalDate?): ClosedRange<LocalDate> =
        TrendRange.entries.minOf { historyWindow(it, anchorDay, earliestAvailableDay).start }..anchorDay

    fun aggregateAll(
        anchorDay: LocalDate,
        dailyInputs: List<LocalTrendDailyInput>,
        profile: LocalTrendsProfile,
        earliestAvailableDay: LocalDate?,
    ): Map<TrendRange, TrendsDashboardModel> =
        TrendRange.entries.associateWith { range ->
            aggregate(range, anchorDay, dailyInputs, profile, historyWindow(range, anchorDay, earliestAvailableDay).start)
        }

    /**
     * Averages are taken per calendar day of a bucket, not per logged day. A 7-day bucket with
     * intakes of 2100 and 1400 on two days and nothing else gives 3500 / 7 = 500 calories. Inputs
     * outside historyStartDay..anchorDay are ignored, and several inputs on the same day all add
     * to the sums.
     */
    fun aggregate(
        range: TrendRange,
        anchorDay: LocalDate,
        dailyInputs: List<LocalTrendDailyInput>,
        profile: LocalTrendsProfile,
        historyStartDay: LocalDate = window(range, anchorDay).start,
    ): TrendsDashboardModel {
        val windowStart = historyStartDay
        val windowDays = windowStart..anchorDay
        val byDay = dailyInputs.asSequence()
            .filter { it.day in windowDays }
            .groupBy { it.day }
        // This checks the whole window, not single buckets. One finite weight anywhere switches
        // every bucket to logged weights, and buckets without a logged weight then get null.
        val hasHistoricalWeightMeasurement = dailyInputs.any { input ->
            input.day in windowDays && input.weightKilograms?.let(Double::isFinite) == true
        }
        val buckets = buckets(range, windowStart, anchorDay)

        val points = buckets.map { bucket ->
            val bucketDays = generateSequence(bucket.start) { day ->
                day.plusDays(1L).takeIf { nextDay -> nextDay <= bucket.endInclusive }
            }
                .toList()
            val contributing = bucketDays.flatMap { day -> byDay[day].orEmpty().asSequence() }.toList()
            // The denominator is never zero, because every bucket holds at least its start day.
            val denominator = bucketDays.size.toDouble()
            val truncatedMovement = contributing.any { it.movementHistoryLimited }
            // Without any logged weight in the history, every bucket falls back to the profile weight.
            val weight = if (hasHistoricalWeightMeasurement) {
                // The latest finite weight inside the bucket is used.
                contributing.filter { it.weightKilograms?.isFinite() == true }
                    .maxByOrNull { it.day }
                    ?.weightKilograms
            } else {
                profile.currentWeightKilograms
            }
            TrendPoint(
                index = bucket.index,
                bucketStart = bucket.start,
                bucketEndInclusive = bucket.endInclusive,
                label = bucket.label,
                calories = (contributing.sumOf { it.intakeCalories } / denominator).roundToInt(),
                weightKilograms = weight,
                exerciseBurn = (contributing.sumOf { it.exerciseBurn } / denominator).roundToInt(),
                movementHistoryLimited = truncatedMovement,
            )
        }

        return TrendsDashboardModel(
            range = range,
            points = points,
            goals = TrendGoalOverlay(
                calorieGoal = profile.calorieGoal,
                targetWeightKilograms = profile.targetWeightKilograms,
            ),
            weightGoalDirection = TrendWeightGoalDirection.from(
                currentWeight = profile.currentWeightKilograms,
                targetWeight = profile.targetWeightKilograms,
                profileGoal = profile.goal,
            ),
            usesCurrentProfileWeightFallback = !hasHistoricalWeightMeasurement,
            hasMovementHistoryLimited = points.any { it.movementHistoryLimited },
        )
    }

    /**
     * Returns no buckets when the start is after anchorDay. Each bucket starts one day, week or
     * month after the previous one, counted from windowStart, and the index numbers buckets from
     * 0.
     */
    private fun buckets(range: TrendRange, windowStart: LocalDate, anchorDay: LocalDate): List<TrendBucket> {
        if (windowStart > anchorDay) return emptyList()
        val config = getViewportConfig(range)
        return generateSequence(windowStart) { day ->
            when (config.bucketUnit) {
                TrendBucketUnit.Day -> day.plusDays(1L)
                TrendBucketUnit.Week -> day.plusWeeks(1L)
                // Every step after the first lands on the first of a month, whatever day
                // windowStart falls on.
                TrendBucketUnit.Month -> day.plusMonths(1L).withDayOfMonth(1)
            }.takeIf { nextDay -> nextDay <= anchorDay }
        }.mapIndexed { index, bucketStart ->
            val nominalEnd = when (config.bucketUnit) {
                TrendBucketUnit.Day -> bucketStart
                TrendBucketUnit.Week -> bucketStart.plusDays(6L)
                TrendBucketUnit.Month -> bucketStart.plusMonths(1L).minusDays(1L)
            }
            // The last bucket is cut short at anchorDay, so a partial week or month is averaged
            // over fewer days.
            val bucketEnd = minOf(nominalEnd, anchorDay)
            val labelFormatter = if (config.bucketUnit == TrendBucketUnit.Month) MonthLabelFormatter else DayLabelFormatter
            TrendBucket(index, bucketStart, bucketEnd, bucketStart.format(labelFormatter))
        }.toList()
    }

    private data class TrendBucket(
        val index: Int,
        val start: LocalDate,
        val endInclusive: LocalDate,
        val label: String,
    )

    private companion object {
        /**
         * Locale.US keeps month abbreviations in English whatever the default locale is.
         */
        val DayLabelFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d", Locale.US)
        val MonthLabelFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)
    }
}
