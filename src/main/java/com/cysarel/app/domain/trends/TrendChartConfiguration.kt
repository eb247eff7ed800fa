/*
 * Derives chart axes for calorie and weight trends: padded domains rounded to tidy bounds, tick
 * steps, tick values, a per-range bar width and the first visible point index for a scroll offset.
 * calorieTrendDomain and weightTrendDomain build the base domains. adjustedCombinedTrendScale may
 * then widen one or both, bringing the weight goal line to about 0.75 (Loss) or 1.25 (Gain) times
 * the calorie goal's height. The step functions try fixed candidates through axisTickValues and
 * keep the first that gives three to six ticks, and no function keeps state.
 */
package com.cysarel.app.domain.trends

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.round

private const val LossGoalPositionRatio = 0.75
private const val GainGoalPositionRatio = 1.25
private const val GoalComparisonEpsilon = 0.0001

private val CalorieAxisSteps = listOf(100.0, 200.0, 500.0, 1_000.0, 2_000.0, 5_000.0, 10_000.0)
private val WeightIntegerAxisSteps = listOf(1.0, 2.0, 5.0, 10.0, 20.0)

/**
 * Gives each range a fixed calorie bar width in dp; the when is exhaustive, so every new
 * TrendRange entry needs a case here.
 */
val TrendRange.chartGeometry: TrendChartGeometry
    get() = when (this) {
        TrendRange.Week -> TrendChartGeometry(22.0)
        TrendRange.Month -> TrendChartGeometry(5.625)
        TrendRange.SixMonths -> TrendChartGeometry(6.923076923076923)
        TrendRange.Year -> TrendChartGeometry(15.0)
    }

// The accessor forms that callers use, as a function of the range and on the range.
@JvmName("chartGeometryOf")
fun getChartGeometry(range: TrendRange): TrendChartGeometry = range.chartGeometry

/**
 * This extension, the function above and the property getter would all compile to
 * getChartGeometry(TrendRange) on the JVM, so each function takes its own JvmName.
 */
@JvmName("chartGeometryOfRange")
fun TrendRange.getChartGeometry(): TrendChartGeometry = chartGeometry

fun adjustedCombinedTrendScale(
    calorieValues: List<Double>,
    calorieGoal: Double?,
    weightValues: List<Double>,
    weightGoal: Double?,
    direction: TrendWeightGoalDirection,
): CombinedTrendScale {
    val baseCalorieDomain = calorieTrendDomain(calorieValues, calorieGoal)
    val baseWeightDomain = weightTrendDomain(weightValues, weightGoal)

    if (calorieGoal == null || weightGoal == null) {
        return CombinedTrendScale(
            calorieDomain = baseCalorieDomain,
            weightDomain = baseWeightDomain,
        )
    }

    // A finite goal always lies inside its base domain, because both domain builders include it
    // before padding. This fails only for a non-finite goal, which they filtered out, and it keeps
    // both positions within 0..1.
    if (!baseCalorieDomain.contains(calorieGoal) || !baseWeightDomain.contains(weightGoal)) {
        return CombinedTrendScale(
            calorieDomain = baseCalorieDomain,
            weightDomain = baseWeightDomain,
        )
    }

    val calorieGoalPosition = normalizedPosition(calorieGoal, baseCalorieDomain)
    val weightGoalPosition = normalizedPosition(weightGoal, baseWeightDomain)

    return when (direction) {
        TrendWeightGoalDirection.Maintain -> {
            CombinedTrendScale(
                calorieDomain = baseCalorieDomain,
                weightDomain = baseWeightDomain,
            )
        }

        TrendWeightGoalDirection.Loss -> {
            val targetPosition = calorieGoalPosition * LossGoalPositionRatio
            // A target at or below zero, as when the calorie goal sits at the domain minimum,
            // would make the span below infinite or negative.
            if (targetPosition <= 0.0 || weightGoalPosition <= targetPosition) {
                return CombinedTrendScale(
                    calorieDomain = baseCalorieDomain,
                    weightDomain = baseWeightDomain,
                )
            }

            // Stretches only the maximum so the weight goal lands near the target position.
            // Example: weight 76..84 with goal 82 (position 0.75), against a calorie goal of 2000
            // in 0..2700 (0.741, target 0.556), gives span 10.8 and maximum 86.8, rounded to 87.
            val targetSpan = (weightGoal - baseWeightDomain.minimum) / targetPosition
            val targetMaximum = baseWeightDomain.minimum + targetSpan
            val adjustedWeightDomain = TrendMetricDomain(
                minimum = baseWeightDomain.minimum,
                maximum = roundedUp(
                    value = max(baseWeightDomain.maximum, targetMaximum),
                    step = 0.5,
                ),
            )

            CombinedTrendScale(
                calorieDomain = baseCalorieDomain,
                weightDomain = adjustedWeightDomain,
            )
        }

        TrendWeightGoalDirection.Gain -> {
            val targetPosition = calorieGoalPosition * GainGoalPositionRatio
            if (weightGoalPosition >= targetPosition) {
                return CombinedTrendScale(
                    calorieDomain = baseCalorieDomain,
                    weightDomain = baseWeightDomain,
                )
            }

            // Raises the calorie maximum and lowers the weight minimum by one factor. Example:
            // calories 0..2700 with goal 2000 (target 0.926) and weight 76..84 with goal 78 (0.25)
            // give factor 1.676, calories 0..4600 and weight 70.5..84, so the goals sit at 0.435
            // and 0.556.
            val scaleFactor = (targetPosition + 1.0 - weightGoalPosition)

            val adjustedCalorieDomain = TrendMetricDomain(
                minimum = baseCalorieDomain.minimum,
                maximum = roundedUp(
                    value = baseCalorieDomain.minimum + baseCalorieDomain.span * scaleFactor,
                    step = 100.0,
                ),
            )

            val adjustedWeightDomain = TrendMetricDomain(
                minimum = roundedDown(
                    value = baseWeightDomain.maximum - baseWeightDomain.span * scaleFactor,
                    step = 0.5,
                ),
                maximum = baseWeightDomain.maximum,
            )

            CombinedTrendScale(
                calorieDomain = adjustedCalorieDomain,
                weightDomain = adjustedWeightDomain,
            )
        }
    }
}

fun calorieTrendDomain(
    values: List<Double>,
    goalValue: Double?,
): TrendMetricDomain {
    val finiteValues = (values + listOfNotNull(goalValue)).filter { it.isFinite() }
    if (finiteValues.isEmpty()) return TrendMetricDomain(0.0, 1_600.0)

    val minimum = finiteValues.min()
    val maximum = finiteValues.max()
    // The axis starts at 0 unless some value is negative, and the top gets at least 300 of
    // headroom. Example: values 1800 and 2200 with goal 2000 give upper padding 484 and domain
    // 0..2700.
    val lowerPadding = max(100.0, abs(minimum) * 0.15)
    val upperPadding = max(300.0, maximum * 0.22)

    val axisMinimum = if (minimum < 0.0) {
        floor((minimum - lowerPadding) / 100.0) * 100.0
    } else {
        0.0
    }

    val axisMaximum = ceil((max(maximum, 0.0) + upperPadding) / 100.0) * 100.0

    return TrendMetricDomain(
        minimum = axisMinimum,
        maximum = max(axisMaximum, axisMinimum + 100.0),
    )
}

fun weightTrendDomain(
    values: List<Double>,
    goalValue: Double?,
): TrendMetricDomain {
    val finiteValues = (values + listOfNotNull(goalValue)).filter { it.isFinite() }
    if (finiteValues.isEmpty()) return TrendMetricDomain(50.0, 90.0)

    val minimum = finiteValues.min()
    val maximum = finiteValues.max()
    // Padding is 45% of the spread but at least 1.2, and both ends snap outward to half units.
    // Example: values 80 and 82 with goal 78 give padding 1.8 and domain 76..84.
    val padding = max(1.2, (maximum - minimum) * 0.45)

    val axisMinimum = floor((minimum - padding) * 2.0) / 2.0
    val axisMaximum = ceil((maximum + padding) * 2.0) / 2.0
    return TrendMetricDomain(axisMinimum, max(axisMaximum, axisMinimum + 1.0))
}

fun calorieAxisStep(domain: TrendMetricDomain): Double =
    preferredAxisStep(domain, CalorieAxisSteps)
        ?: expandedNiceStep(rawStep = domain.span / 4.0, minimum = 100.0)

fun weightAxisStep(domain: TrendMetricDomain): Double =
    preferredAxisStep(domain, WeightIntegerAxisSteps) ?: 0.5

fun axisTickValues(domain: TrendMetricDomain, step: Double): List<Double> {
    require(step.isFinite() && step > 0.0)
    // The step/1000 tolerance keeps a bound lying a hair off a multiple of step from losing its
    // tick, and the rounding in the loop snaps accumulated drift back onto multiples. Example:
    // 0..2700 with step 500 gives 0, 500, ..., 2500.
    val epsilon = step / 1_000.0
    val firstTick = ceil((domain.minimum - epsilon) / step) * step
    val lastTick = floor((domain.maximum + epsilon) / step) * step + epsilon
    if (firstTick > lastTick) return emptyList()

    val scale = 1.0 / step
    return buildList {
        var value = firstTick
        while (value <= lastTick) {
            add(roundToNearestWhole(value * scale) / scale)
            value += step
        }
    }
}

fun visibleStartIndexFromScroll(
    scrollValue: Float,
    maximumScrollValue: Float,
    pointCount: Int,
    visiblePointCount: Int,
): Int {
    val maximumStartIndex = (pointCount - visiblePointCount).coerceAtLeast(0)
    // Returns maximumStartIndex when nothing can scroll or there is no scroll range, which is 0 if
    // all points fit and otherwise the last window. Otherwise the index is truncated: 30 points
    // with 7 visible and half scroll give 11.
    if (maximumStartIndex == 0 || maximumScrollValue <= 0f) return maximumStartIndex

    val fraction = (scrollValue / maximumScrollValue).coerceIn(0f, 1f)
    return (fraction * maximumStartIndex).toInt().coerceIn(0, maximumStartIndex)
}

/**
 * Example: domain 0..2700 yields 28 ticks at 100, 14 at 200 and 6 at 500, so 500 is chosen. Weight
 * 76..84 skips 1 (9 ticks) and takes 2.
 */
private fun preferredAxisStep(domain: TrendMetricDomain, candidates: List<Double>): Double? =
    candidates.firstOrNull { step -> axisTickValues(domain, step).size in 3..6 }

private fun expandedNiceStep(rawStep: Double, minimum: Double): Double {
    if (!rawStep.isFinite()) return minimum
    if (rawStep <= 0.0) return minimum

    var magnitude = 1.0
    // Grows magnitude by tens until five times it reaches rawStep, then takes the first of 1, 2, 5
    // or 10 times it that is at least rawStep and minimum; rawStep 30000 gives 50000.
    while (magnitude * 5.0 < rawStep) magnitude *= 10.0
    return listOf(1.0, 2.0, 5.0, 10.0).map { it * magnitude }.first { it >= rawStep && it >= minimum }
}

private fun normalizedPosition(value: Double, domain: TrendMetricDomain): Double =
    (value - domain.minimum) / domain.span

private fun roundedUp(value: Double, step: Double): Double = ceil(value / step) * step

private fun roundedDown(value: Double, step: Double): Double = floor(value / step) * step

private fun roundToNearestWhole(value: Double): Double = round(value)
