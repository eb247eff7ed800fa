/*
 * Builds a reproducible synthetic history of calorie intake, exercise and sparse weigh-ins that
 * ends on a reference day. generate normalizes the parameters. makeDailyScenarios then produces
 * one scenario per day, and makeDailyWeights turns those scenarios into a date-to-weight map that
 * holds only days with a weigh-in. Each builder creates its own SeededRandom from the same seed,
 * so draws taken by one never shift the other's sequence. Within each builder the order of draws
 * is part of the output: reordering or adding a draw changes every later value.
 */
package com.cysarel.app.domain.trends

import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin

object TrendsMockDataGenerator {
    internal fun generate(
        parameters: TrendsMockDataParameters,
        referenceDay: LocalDate,
    ): TrendsGeneratedMockData {
        val normalizedParameters = parameters.normalized()
        // The window ends on referenceDay inclusive. With 84 days it starts 83 days earlier, so
        // day index 0 is startDay and index 83 is referenceDay.
        val startDay = referenceDay.minusDays(normalizedParameters.durationDays.toLong() - 1L)
        val scenarios = makeDailyScenarios(normalizedParameters, startDay)
        val dailyWeights = makeDailyWeights(normalizedParameters, scenarios)
        val profile = LocalTrendsProfile(
            calorieGoal = normalizedParameters.dailyCalorieGoal,
            currentWeightKilograms = normalizedParameters.baseWeightKilograms,
            targetWeightKilograms = normalizedParameters.targetWeightKilograms,
            goal = weightGoal(normalizedParameters),
        )
        // Days without a weigh-in get a null weight, because dailyWeights holds only weigh-in
        // days.
        val dailyInputs = scenarios.map { scenario ->
            LocalTrendDailyInput(
                day = scenario.day,
                intakeCalories = loggedMealCalories(scenario).toDouble(),
                exerciseBurn = scenario.exerciseCalories.toDouble(),
                weightKilograms = dailyWeights[scenario.day],
            )
        }
        return TrendsGeneratedMockData(
            profile = profile,
            dailyInputs = dailyInputs,
        )
    }

    /**
     * Classifies the goal by the sign of target minus base, with a 0.0001 kg tolerance; base 80
     * and target 72 give -8 and "lose".
     */
    private fun weightGoal(parameters: TrendsMockDataParameters): String {
        val delta = parameters.targetWeightKilograms - parameters.baseWeightKilograms
        return when {
            delta < -0.0001 -> "lose"
            delta > 0.0001 -> "gain"
            else -> "maintain"
        }
    }

    /**
     * Splits the logged total over 1, 2 or 3 meals, rounds each share and sums them, so the result
     * can differ slightly from loggedCalories: 1001 over three meals gives 240 + 340 + 420 = 1000.
     */
    private fun loggedMealCalories(scenario: DayScenario): Int {
        if (scenario.loggedCalories <= 0 || scenario.loggedMealCount <= 0) return 0
        val shares = when (scenario.loggedMealCount) {
            1 -> listOf(1.0)
            2 -> listOf(0.38, 0.62)
            else -> listOf(0.24, 0.34, 0.42)
        }
        return shares.sumOf { share -> swiftRound(scenario.loggedCalories.toDouble() * share) }
    }

    private fun makeDailyScenarios(
        parameters: TrendsMockDataParameters,
        startDay: LocalDate,
    ): List<DayScenario> {
        val random = SeededRandom(parameters.seed)
        // Draws per day happen in a fixed order: weekend bump only on weekends, cheat chance,
        // cheat size only on a hit, noise, exercise, then logging. The sequence therefore depends
        // on the calendar as well as the seed.
        return (0 until parameters.durationDays).map { index ->
            val day = startDay.plusDays(index.toLong())
            val isWeekend = day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY
            val weekendBump = if (isWeekend) parameters.weekendIntakeBumpCalories * (0.5 + random.next()) else 0.0
            val cheatDayBoost = if (random.next() < parameters.cheatDayProbability) {
                val range = parameters.highIntakeExtraMaximumCalories - parameters.highIntakeExtraMinimumCalories
                parameters.highIntakeExtraMinimumCalories + random.next() * range
            } else {
                0.0
            }
            // Starts 150 below the goal and adds a fast and a slow sine wave, which makes
            // consecutive days drift in waves rather than vary as pure noise.
            val trueNetCalories = (
                parameters.dailyCalorieGoal.toDouble() - 150.0 +
                    120.0 * kotlin.math.sin(index.toDouble() / 3.4) +
                    95.0 * kotlin.math.sin(index.toDouble() / 18.5) +
                    random.normal(0.0, 165.0) +
                    weekendBump +
                    cheatDayBoost
                ).coerceIn(850.0, 4_200.0)
            // The exercise spread is 35% of the mean, so a mean of 240 gives a standard deviation
            // of 84 before clamping to 40..1200 kcal.
            val exerciseCalories = if (random.next() < parameters.exerciseProbability) {
                random.normal(
                    parameters.exerciseMeanCalories.toDouble(),
                    parameters.exerciseMeanCalories * 0.35,
                ).coerceIn(40.0, 1_200.0)
            } else {
                0.0
            }
            val loggingSpotCount = 3
            val loggedSpotCount: Int
            val loggedCalories: Int
            if (random.next() < parameters.logAdherence) {
                val loggedPartially = random.next() < parameters.partialLoggingProbability
                // Partial days log 0.22 plus up to 0.46 times the draw; full days log 0.78 plus up
                // to 0.27 times the draw, which can exceed the whole day's intake.
                val portion = if (loggedPartially) {
                    0.22 + random.next() * 0.46
                } else {
                    0.78 + random.next() * 0.27
                }
                // Partial logging scales the three spots: portion 0.5 gives 1.5, which rounds to
                // 2, and the max keeps at least one meal.
                loggedSpotCount = if (loggedPartially) {
                    max(1, swiftRound(portion * loggingSpotCount.toDouble()))
                } else {
                    loggingSpotCount
                }
                // Example: intake 2000, portion 0.9 and factor 0.96 give 1728 logged calories.
                loggedCalories = swiftRound(trueNetCalories * portion * parameters.underLoggingFactor)
            } else {
                loggedSpotCount = 0
                loggedCalories = 0
            }
            DayScenario(
                dayIndex = index,
                day = day,
                isWeekend = isWeekend,
                trueIntakeCalories = swiftRound(trueNetCalories),
                loggedCalories = loggedCalories,
                loggedMealCount = loggedSpotCount,
                exerciseCalories = swiftRound(exerciseCalories),
            )
        }
    }

    private fun makeDailyWeights(
        parameters: TrendsMockDataParameters,
        scenarios: List<DayScenario>,
    ): Map<LocalDate, Double> {
        val weights = mutableMapOf<LocalDate, Double>()
        // Uses the same seed as the scenarios but a separate stream; the weight events consume its
        // first draws before the day loop.
        val random = SeededRandom(parameters.seed)
        val weightEvents = makeWeightEvents(parameters, random)
        var intakeEffect = 0.0
        var randomWalk = 0.0
        var nextWeighInDay = 0
        var weighInStreakDaysRemaining = 0

        for (scenario in scenarios) {
            val dayIndex = scenario.dayIndex
            // Progress runs from 0 on the first day to 1 on the last; the single-day case avoids
            // dividing by zero.
            val progress = if (parameters.durationDays <= 1) {
                1.0
            } else {
                dayIndex.toDouble() / (parameters.durationDays - 1).toDouble()
            }
            val baseTrajectory = parameters.baseWeightKilograms +
                (parameters.targetWeightKilograms - parameters.baseWeightKilograms) *
                progressFor(progress, parameters.curveMode)
            // Smoothed relative deviation of the day's intake from the calorie goal
            intakeEffect = intakeEffect * 0.84 +
                (scenario.trueNetCalories - parameters.dailyCalorieGoal).toDouble() /
                parameters.dailyCalorieGoal * 0.16
            // Mean-reverting walk: 88% of yesterday's offset plus fresh noise, kept within ±1.6
            // kg.
            randomWalk = (
                randomWalk * 0.88 + random.normal(0.0, parameters.randomWalkVolatilityKilograms)
                ).coerceIn(-1.6, 1.6)
            val waterWeight = sin(dayIndex.toDouble() / 2.8) * parameters.waterWeightAmplitudeKilograms * 0.32 +
                sin(dayIndex.toDouble() / 9.5) * parameters.waterWeightAmplitudeKilograms * 0.24
            val currentWeight = baseTrajectory +
                weightEventOffset(weightEvents, dayIndex) +
                randomWalk +
                waterWeight +
                random.normal(0.0, parameters.waterWeightAmplitudeKilograms * 0.16) +
                parameters.sameDayIntakeEffectKilograms * intakeEffect

            // Short-circuit order matters: weekdays consume no draw here, and the dropout draw is
            // taken only when the day is eligible and not blocked.
            val weekendAllowsWeighIn = !scenario.isWeekend || random.next() > parameters.weekendWeighInPenalty
            // A day qualifies when its scheduled day has arrived or a streak is still running.
            val shouldWeighIn = (dayIndex >= nextWeighInDay || weighInStreakDaysRemaining > 0) &&
                weekendAllowsWeighIn &&
                random.next() > parameters.weighInDropoutProbability
            if (shouldWeighIn) {
                val serializedWeight = currentWeight.plus(
                    random.normal(0.0, parameters.measurementJitterKilograms),
                ).roundToOneDecimal()
                weights[scenario.day] = serializedWeight
                weighInStreakDaysRemaining = max(0, weighInStreakDaysRemaining - 1)
                // A streak forces weigh-ins on the following days regardless of nextWeighInDay; it
                // lasts 2 days plus the truncated draw times 4.
                if (random.next() < parameters.weighInStreakProbability) {
                    weighInStreakDaysRemaining = 2 + (random.next() * 4.0).toInt()
                }
                // The 0.1 floor avoids division by zero. Three weigh-ins a week give about 2.33
                // days, jittered by 45% and clamped to 1..14.
                val averageInterval = 7.0 / maxOf(parameters.weighInsPerWeek, 0.1)
                val jitteredInterval = averageInterval + random.normal(0.0, averageInterval * 0.45)
                nextWeighInDay = dayIndex + swiftRound(jitteredInterval).coerceIn(1, 14)
            } else if (dayIndex >= nextWeighInDay) {
                nextWeighInDay = dayIndex + 1
            }
        }

        return weights
    }

    private fun makeWeightEvents(
        parameters: TrendsMockDataParameters,
        random: SeededRandom,
    ): List<WeightEvent> {
        // Considers event slots every 21 days from day 21, while a slot starts more than 14 days
        // before the end; 84 days give slots at 21, 42 and 63. A slot can hold a plateau, a
        // rebound or both, and events may overlap or run past the last day.
        val events = mutableListOf<WeightEvent>()
        var start = 21
        while (start < parameters.durationDays - 14) {
            if (random.next() < parameters.plateauProbability) {
                // Plateau size is 3.5% of the total weight change, kept within 0.25..0.70 kg; a 10
                // kg change gives 0.35.
                events += WeightEvent(
                    kind = WeightEventKind.Plateau,
                    startDayIndex = start,
                    lengthDays = parameters.plateauLengthDays,
                    magnitudeKilograms = (abs(parameters.baseWeightKilograms - parameters.targetWeightKilograms) * 0.035)
                        .coerceIn(0.25, 0.70),
                )
            }

            // Rebound start offset, length and size are each randomized from the slot, taking
            // three further draws in that order.
            if (random.next() < parameters.reboundProbability) {
                events += WeightEvent(
                    kind = WeightEventKind.Rebound,
                    startDayIndex = start + (random.next() * 10.0).toInt(),
                    lengthDays = 8 + (random.next() * 16.0).toInt(),
                    magnitudeKilograms = parameters.reboundMagnitudeKilograms *
                        (0.65 + random.next() * 0.70),
                )
            }

            start += 21
        }
        return events
    }

    /**
     * Sums a half-sine hump for each event covering the day. The hump is zero at the start,
     * reaches the full magnitude halfway, and returns to zero at start plus lengthDays, which is
     * included. Rebounds raise the sine to the power 1.2, narrowing the hump, and max(..., 1)
     * avoids dividing by zero for zero-length events.
     */
    private fun weightEventOffset(events: List<WeightEvent>, dayIndex: Int): Double {
        return events.fold(0.0) { offset, event ->
            val local = dayIndex - event.startDayIndex
            val weight = if (local in 0..event.lengthDays) {
                val normalizedProgress = local.toDouble() / max(event.lengthDays, 1).toDouble()
                event.magnitudeKilograms * when (event.kind) {
                    WeightEventKind.Plateau -> sin(normalizedProgress * PI)
                    WeightEventKind.Rebound -> sin(normalizedProgress * PI).pow(1.2)
                }
            } else {
                0.0
            }
            offset + weight
        }
    }

    private fun progressFor(
        progress: Double,
        rawMode: String,
    ): Double {
        val clampedProgress = progress.coerceIn(0.0, 1.0)
        // Eased is smoothstep: 0.5 maps to 0.5 and 0.25 maps to 0.15625.
        return when (TrendsMockCurveMode.fromStorage(rawMode)) {
            TrendsMockCurveMode.Linear -> clampedProgress
            TrendsMockCurveMode.Eased -> clampedProgress * clampedProgress * (3.0 - 2.0 * clampedProgress)
            // Piecewise linear and continuous at each break (0.22 → 0.297, 0.55 → 0.4356, 0.78 →
            // 0.7024), with slopes 1.35, 0.42, 1.16 and 1.35. It reaches 0.9994 at progress 1, not
            // exactly 1.
            TrendsMockCurveMode.Phased -> {
                if (clampedProgress < 0.22) {
                    clampedProgress * 1.35
                } else if (clampedProgress < 0.55) {
                    0.297 + (clampedProgress - 0.22) * 0.42
                } else if (clampedProgress < 0.78) {
                    0.4356 + (clampedProgress - 0.55) * 1.16
                } else {
                    0.7024 + (clampedProgress - 0.78) * 1.35
                }
            }
        }
    }

    // Rounds to the nearest integer, halves upward
    private fun swiftRound(value: Double): Int {
        // -2.5 becomes -2 and 2.5 becomes 3.
        return floor(value + 0.5).toInt()
    }

    private fun Double.roundToOneDecimal(): Double {
        // Same half-up rule at one decimal: 72.36 gives 72.4.
        return floor(this * 10.0 + 0.5) / 10.0
    }
}
