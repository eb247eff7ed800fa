/*
 * Holds the default values and allowed bounds for the mock trend generator's parameters, grouped
 * by setting. Each default sits within its own range. Probability settings list only an upper
 * bound, and some settings list no bounds at all.
 */
package com.cysarel.app.domain.trends

internal object TrendsMockDataDefaults {
    const val Seed = 42
    /**
     * The default of 365 days lies inside the allowed 30 to 1,095 days.
     */
    const val DurationDays = 365
    const val MinimumDurationDays = 30
    const val MaximumDurationDays = 1_095
    /**
     * The default curve goes from 84 to 76 kg, an 8 kg gap. Both ends lie within the allowed 30 to
     * 250 kg.
     */
    const val BaseWeightKilograms = 84.0
    const val TargetWeightKilograms = 76.0
    const val MinimumWeightKilograms = 30.0
    const val MaximumWeightKilograms = 250.0
    /**
     * Equals Phased.storageValue, so TrendsMockCurveMode.fromStorage resolves it to Phased.
     */
    const val CurveMode = "phased"
    const val DailyCalorieGoal = 1_800
    const val MinimumDailyCalorieGoal = 800
    const val MaximumDailyCalorieGoal = 5_000
    const val MeasurementJitterKilograms = 0.12
    const val MinimumMeasurementJitterKilograms = 0.0
    const val MaximumMeasurementJitterKilograms = 0.5
    const val WeekendWeighInPenalty = 0.35
    const val MaximumWeekendWeighInPenalty = 0.8
    const val SameDayIntakeEffectKilograms = 0.65
    const val MinimumSameDayIntakeEffectKilograms = 0.0
    const val MaximumSameDayIntakeEffectKilograms = 1.3
    /**
     * These give a default band of 250 to 800 extra calories. Each end must lie within 0 to 2,000.
     */
    const val HighIntakeExtraMinimumCalories = 250
    const val HighIntakeExtraMaximumCalories = 800
    const val MinimumHighIntakeExtraCalories = 0
    const val MaximumHighIntakeExtraCalories = 2_000
    const val WaterWeightAmplitudeKilograms = 0.85
    const val MinimumWaterWeightAmplitudeKilograms = 0.0
    const val MaximumWaterWeightAmplitudeKilograms = 2.0
    const val WeighInsPerWeek = 1.5
    const val MinimumWeighInsPerWeek = 0.5
    const val MaximumWeighInsPerWeek = 7.0
    const val WeekendIntakeBumpCalories = 260
    const val MinimumWeekendIntakeBumpCalories = 0
    const val MaximumWeekendIntakeBumpCalories = 700
    const val PlateauProbability = 0.28
    const val MaximumPlateauProbability = 0.8
    const val PlateauLengthDays = 18
    const val MinimumPlateauLengthDays = 3
    const val MaximumPlateauLengthDays = 45
    const val ReboundProbability = 0.16
    const val MaximumReboundProbability = 0.5
    const val ReboundMagnitudeKilograms = 0.8
    const val MinimumReboundMagnitudeKilograms = 0.0
    const val MaximumReboundMagnitudeKilograms = 2.5
    const val RandomWalkVolatilityKilograms = 0.18
    const val MinimumRandomWalkVolatilityKilograms = 0.0
    const val MaximumRandomWalkVolatilityKilograms = 0.7
    const val ExerciseProbability = 0.34
    const val ExerciseMeanCalories = 260
    const val MinimumExerciseMeanCalories = 0
    const val MaximumExerciseMeanCalories = 800
    const val WeighInDropoutProbability = 0.08
    const val MaximumWeighInDropoutProbability = 0.5
    const val WeighInStreakProbability = 0.12
    const val MaximumWeighInStreakProbability = 0.5
    const val CheatDayProbability = 0.04
    const val MaximumCheatDayProbability = 0.3
    /**
     * Unlike the other settings, logging adherence and partial logging have no bounds here.
     */
    const val LogAdherence = 0.90
    const val PartialLoggingProbability = 0.15
    /**
     * A default factor of 1.0 sits inside the 0.5 to 1.1 range.
     */
    const val UnderLoggingFactor = 1.0
    const val MinimumUnderLoggingFactor = 0.5
    const val MaximumUnderLoggingFactor = 1.1
    /**
     * The default seed of 42 lies inside this range of 1 to 9,999.
     */
    const val MinimumSeed = 1
    const val MaximumSeed = 9_999
}
