/*
 * Turns measurements, age, activity and goal into a daily calorie target: the age is resolved
 * first, then a basal rate is scaled by activity, shifted by goal and rounded to tens; null means
 * no positive age or a non-positive measurement.
 */
package com.cysarel.app.domain.profile

import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.ZoneId
import kotlin.math.roundToInt

class CalorieGoalCalculator {
    fun calculateMetrics(
        gender: String,
        fallbackAge: Int?,
        heightCentimeters: Double,
        weightKilograms: Double,
        goal: String,
        activityLevel: String,
        birthday: Instant? = null,
        today: LocalDate = LocalDate.now(ZoneId.systemDefault()),
    ): CalorieGoalMetrics? {
        val age = resolveAge(birthday = birthday, fallbackAge = fallbackAge, today = today) ?: return null
        if (heightCentimeters <= 0.0 || weightKilograms <= 0.0) return null

        // Example: 80 kg, 180 cm and age 30 give 800 + 1125 - 150 = 1775, so a male bmr is 1780.
        val base = 10.0 * weightKilograms + 6.25 * heightCentimeters - 5.0 * age
        val bmr = if (gender == "male") base + 5.0 else base - 161.0
        val maintenance = bmr * activityMultiplier(activityLevel)
        val raw = maintenance + goalAdjustment(goal)
        // Rounds to the nearest ten: with that 1780 bmr, multiplier 1.2 and "lose", raw is 1636,
        // 163.6 rounds to 164, giving 1640.
        val rounded = ((raw / 10.0).roundToInt()) * 10
        return CalorieGoalMetrics(
            resolvedAge = age,
            bmr = bmr,
            tdee = maintenance,
            dailyCalorieGoal = rounded,
        )
    }

    // A known birthday takes precedence; the fallback age is only used when no birthday is set.
    private fun resolveAge(
        birthday: Instant?,
        fallbackAge: Int?,
        today: LocalDate,
    ): Int? = if (birthday != null) {
        // Counts whole years only, so a birthday under a year ago, or in the future, gives zero or
        // less and therefore null.
        Period.between(birthday.atZone(ZoneId.systemDefault()).toLocalDate(), today).years.takeIf { age -> age > 0 }
    } else {
        fallbackAge?.takeIf { it > 0 }
    }

    private fun activityMultiplier(activityLevel: String): Double = when (activityLevel) {
        "lightly_active" -> 1.375
        "moderately_active", "moderate" -> 1.55
        "very_active" -> 1.725
        "extra_active" -> 1.9
        else -> 1.2
    }

    private fun goalAdjustment(goal: String): Double = when (goal) {
        "lose" -> -500.0
        "gain" -> 500.0
        else -> 0.0
    }
}
