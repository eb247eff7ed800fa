/*
 * Suggests a target weight and a goal of "gain", "lose" or "maintain" from height and current
 * weight. Healthy bounds come from the injected standard's lower, ideal and upper BMI multiplied
 * by height in metres squared. Both recommendation methods first build these bounds and return
 * null for non-positive height or weight. They then move the weight by a capped step and round the
 * result to whole kilograms. goalForTargetWeight only compares two weights and maps a chosen
 * target back to a goal.
 */
package com.cysarel.app.domain.profile

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

class TargetWeightRecommendationEngine(
    private val standard: BMIStandard = BMIStandard.defaultAppStandard,
) {
    /**
     * The step cap is this share of current weight, so 80 kg caps a step at 4 kg.
     */
    private val easyRatio = 0.05
    private val minimumGoalStep = 2.0
    /**
     * Inside the healthy range, being within this many kilograms of the ideal gives "maintain"
     * instead of a move.
     */
    private val maintainTolerance = 2.0
    /**
     * In goalForTargetWeight, a target within half a kilogram of current weight counts as
     * "maintain".
     */
    private val targetSyncTolerance = 0.5

    fun defaultRecommendation(
        heightCentimeters: Double,
        currentWeightKilograms: Double,
    ): TargetWeightRecommendation? {
        val bounds = healthyWeightBounds(heightCentimeters) ?: return null
        if (currentWeightKilograms <= 0.0) return null
        // Below the range the weight rises toward the minimum, and above it falls toward the
        // maximum. For example, 100 kg that is 10 kg over the maximum steps down min(10, 5) = 5 kg
        // to 95.
        return when {
            currentWeightKilograms < bounds.minimum -> {
                val step = boundedStep(bounds.minimum - currentWeightKilograms, currentWeightKilograms)
                TargetWeightRecommendation("gain", roundedTarget(currentWeightKilograms + step))
            }
            currentWeightKilograms > bounds.maximum -> {
                val step = boundedStep(currentWeightKilograms - bounds.maximum, currentWeightKilograms)
                TargetWeightRecommendation("lose", roundedTarget(currentWeightKilograms - step))
            }
            else -> {
                val idealGap = currentWeightKilograms - bounds.ideal
                if (kotlin.math.abs(idealGap) <= maintainTolerance) {
                    TargetWeightRecommendation("maintain", roundedTarget(currentWeightKilograms))
                } else {
                    // The gap here exceeds 2 kg, so the step never exceeds it and the unrounded
                    // target stays on the current side of the ideal.
                    val step = boundedStep(kotlin.math.abs(idealGap), currentWeightKilograms)
                    val target = if (idealGap > 0) currentWeightKilograms - step else currentWeightKilograms + step
                    TargetWeightRecommendation(if (idealGap > 0) "lose" else "gain", roundedTarget(target))
                }
            }
        }
    }

    fun targetWeightForSelectedGoal(
        goal: String,
        heightCentimeters: Double,
        currentWeightKilograms: Double,
    ): Double? {
        val bounds = healthyWeightBounds(heightCentimeters) ?: return null
        if (currentWeightKilograms <= 0.0) return null

        // Any goal other than "lose" or "gain" returns the current weight, rounded.
        return when (goal) {
            "lose" -> {
                val anchor = lossAnchor(currentWeightKilograms, bounds)
                // A weight only 0.5 kg above the ideal still asks for the 2 kg minimum, which
                // boundedStep then caps again.
                val desiredStep = max(currentWeightKilograms - anchor, minimumGoalStep)
                roundedTarget(currentWeightKilograms - boundedStep(desiredStep, currentWeightKilograms))
            }
            "gain" -> {
                val anchor = gainAnchor(currentWeightKilograms, bounds)
                val desiredStep = max(anchor - currentWeightKilograms, minimumGoalStep)
                roundedTarget(currentWeightKilograms + boundedStep(desiredStep, currentWeightKilograms))
            }
            else -> roundedTarget(currentWeightKilograms)
        }
    }

    fun goalForTargetWeight(
        targetWeightKilograms: Double,
        currentWeightKilograms: Double,
    ): String {
        // Target 70.4 against current 70 gives a delta of 0.4, so "maintain"; 71 gives "gain".
        val delta = targetWeightKilograms - currentWeightKilograms
        return when {
            kotlin.math.abs(delta) <= targetSyncTolerance -> "maintain"
            delta > 0.0 -> "gain"
            else -> "lose"
        }
    }

    private fun healthyWeightBounds(heightCentimeters: Double): HealthyWeightBounds? {
        // This null is what both recommendation methods return for bad height.
        if (heightCentimeters <= 0.0) return null
        val heightMeters = heightCentimeters / 100.0
        val heightSquared = heightMeters.pow(2.0)
        return HealthyWeightBounds(
            minimum = standard.normalLowerBound * heightSquared,
            ideal = standard.idealBmi * heightSquared,
            maximum = standard.normalUpperBound * heightSquared,
        )
    }

    // Caps the step at a share of the current weight, but never below the minimum step.
    private fun boundedStep(gap: Double, currentWeightKilograms: Double): Double {
        // For 30 kg and a 10 kg gap, min(10, 1.5) = 1.5 is raised to 2, so the step can exceed
        // both the 5% share and the gap.
        return max(min(gap, currentWeightKilograms * easyRatio), minimumGoalStep)
    }

    private fun lossAnchor(currentWeightKilograms: Double, bounds: HealthyWeightBounds): Double {
        return when {
            // Above the range it aims at the upper bound, and within the range at the ideal. At or
            // below the ideal it aims 2 kg under the current weight.
            currentWeightKilograms > bounds.maximum -> bounds.maximum
            currentWeightKilograms > bounds.ideal -> bounds.ideal
            else -> currentWeightKilograms - minimumGoalStep
        }
    }

    private fun gainAnchor(currentWeightKilograms: Double, bounds: HealthyWeightBounds): Double {
        return when {
            // This mirrors lossAnchor: the lower bound, then the ideal, otherwise 2 kg above the
            // current weight.
            currentWeightKilograms < bounds.minimum -> bounds.minimum
            currentWeightKilograms < bounds.ideal -> bounds.ideal
            else -> currentWeightKilograms + minimumGoalStep
        }
    }

    private fun roundedTarget(weightKilograms: Double): Double {
        // roundToInt rounds ties upward, so 72.5 becomes 73.0.
        return weightKilograms.roundToInt().toDouble()
    }

    /**
     * Weights in kilograms at the standard's lower, ideal and upper BMI for one height.
     */
    private data class HealthyWeightBounds(
        val minimum: Double,
        val ideal: Double,
        val maximum: Double,
    )
}
