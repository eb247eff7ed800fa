/*
 * Holds parameters for weight, calorie intake, weigh-in and exercise behaviour, with a normalizer
 * that forces them into bounded ranges. Callers construct an instance or take the shared default,
 * then call normalized to get a bounded copy. That copy replaces non-finite Doubles with their
 * defaults and clamps each numeric field. The curve mode goes through
 * TrendsMockCurveMode.fromStorage and comes back as its storageValue.
 */
package com.cysarel.app.domain.trends

/**
 * Every numeric default here already lies inside the range that normalized enforces for that
 * field.
 */
data class TrendsMockDataParameters(
    val baseWeightKilograms: Double = 84.0,
    val targetWeightKilograms: Double = 76.0,
    val dailyCalorieGoal: Int = 1_800,
    val durationDays: Int = 365,
    val seed: Int = 42,
    val curveMode: String = "phased",
    val waterWeightAmplitudeKilograms: Double = 0.85,
    val randomWalkVolatilityKilograms: Double = 0.18,
    val measurementJitterKilograms: Double = 0.12,
    val sameDayIntakeEffectKilograms: Double = 0.65,
    val plateauProbability: Double = 0.28,
    val plateauLengthDays: Int = 18,
    val reboundProbability: Double = 0.16,
    val reboundMagnitudeKilograms: Double = 0.80,
    val weighInsPerWeek: Double = 1.5,
    val weighInDropoutProbability: Double = 0.08,
    val weighInStreakProbability: Double = 0.12,
    val weekendWeighInPenalty: Double = 0.35,
    val logAdherence: Double = 0.90,
    val partialLoggingProbability: Double = 0.15,
    val underLoggingFactor: Double = 1.0,
    val cheatDayProbability: Double = 0.04,
    val highIntakeExtraMinimumCalories: Int = 250,
    val highIntakeExtraMaximumCalories: Int = 800,
    val weekendIntakeBumpCalories: Int = 260,
    val exerciseProbability: Double = 0.34,
    val exerciseMeanCalories: Int = 260
) {
    /**
     * Doubles that are NaN or infinite fall back to their default before clamping, so NaN base
     * weight becomes 84.0 while 300.0 becomes 250.0. Int fields are only clamped, so a seed of 0
     * becomes 1.
     */
    fun normalized(): TrendsMockDataParameters {
        // The minimum is clamped first so the maximum can be coerced into the range from the
        // minimum to 2000, which keeps the maximum at or above the minimum. For example, a minimum
        // of 900 and a maximum of 600 give a maximum of 900.
        val minimumHighIntakeBump = highIntakeExtraMinimumCalories.coerceIn(0, 2_000)
        return copy(
            baseWeightKilograms = baseWeightKilograms.finiteOr(84.0).coerceIn(30.0, 250.0),
            targetWeightKilograms = targetWeightKilograms.finiteOr(76.0).coerceIn(30.0, 250.0),
            dailyCalorieGoal = dailyCalorieGoal.coerceIn(800, 5_000),
            durationDays = durationDays.coerceIn(30, 1_095),
            seed = seed.coerceIn(1, 9_999),
            curveMode = TrendsMockCurveMode.fromStorage(curveMode).storageValue,
            waterWeightAmplitudeKilograms = waterWeightAmplitudeKilograms.finiteOr(0.85).coerceIn(0.0, 2.0),
            randomWalkVolatilityKilograms = randomWalkVolatilityKilograms.finiteOr(0.18).coerceIn(0.0, 0.7),
            measurementJitterKilograms = measurementJitterKilograms.finiteOr(0.12).coerceIn(0.0, 0.5),
            sameDayIntakeEffectKilograms = sameDayIntakeEffectKilograms.finiteOr(0.65).coerceIn(0.0, 1.3),
            plateauProbability = plateauProbability.finiteOr(0.28).coerceIn(0.0, 0.8),
            plateauLengthDays = plateauLengthDays.coerceIn(3, 45),
            reboundProbability = reboundProbability.finiteOr(0.16).coerceIn(0.0, 0.5),
            reboundMagnitudeKilograms = reboundMagnitudeKilograms.finiteOr(0.80).coerceIn(0.0, 2.5),
            weighInsPerWeek = weighInsPerWeek.finiteOr(1.5).coerceIn(0.5, 7.0),
            weighInDropoutProbability = weighInDropoutProbability.finiteOr(0.08).coerceIn(0.0, 0.5),
            weighInStreakProbability = weighInStreakProbability.finiteOr(0.12).coerceIn(0.0, 0.5),
            weekendWeighInPenalty = weekendWeighInPenalty.finiteOr(0.35).coerceIn(0.0, 0.8),
            logAdherence = logAdherence.finiteOr(0.90).coerceIn(0.0, 1.0),
            partialLoggingProbability = partialLoggingProbability.finiteOr(0.15).coerceIn(0.0, 1.0),
            underLoggingFactor = underLoggingFactor.finiteOr(1.0).coerceIn(0.5, 1.1),
            cheatDayProbability = cheatDayProbability.finiteOr(0.04).coerceIn(0.0, 0.3),
            highIntakeExtraMinimumCalories = minimumHighIntakeBump,
            highIntakeExtraMaximumCalories = highIntakeExtraMaximumCalories
                .coerceIn(minimumHighIntakeBump, 2_000),
            weekendIntakeBumpCalories = weekendIntakeBumpCalories.coerceIn(0, 700),
            exerciseProbability = exerciseProbability.finiteOr(0.34).coerceIn(0.0, 1.0),
            exerciseMeanCalories = exerciseMeanCalories.coerceIn(0, 800)
        )
    }

    /**
     * Each fallback passed in matches the constructor default for the same field.
     */
    private fun Double.finiteOr(fallback: Double): Double =
        if (isFinite()) this else fallback

    companion object {
        /**
         * Shared instance built with every default and not passed through normalized.
         */
        val default = TrendsMockDataParameters()
    }
}
