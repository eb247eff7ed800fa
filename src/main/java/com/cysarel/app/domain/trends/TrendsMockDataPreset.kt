/*
 * Defines five named scenarios for the mock trends data, each with a user-facing title, a
 * description and a parameter set for TrendsMockDataGenerator. The presets other than
 * DefaultWeightLoss override only the fields they list; every other field keeps the constructor
 * default of TrendsMockDataParameters. Those presets build a new parameter object on each access
 * to the getter.
 */
package com.cysarel.app.domain.trends

enum class TrendsMockDataPreset(
    val title: String,
    val description: String,
) {
    DefaultWeightLoss(
        title = "默认减重",
        description = "适合常规验收：整体下降，但包含漏记、称重间隔和短期体重波动。",
    ),
    ConsistentLogging(
        title = "规律记录",
        description = "模拟高频记录饮食和体重的用户，数据更完整，曲线更稳定。",
    ),
    IntermittentLogging(
        title = "断续记录",
        description = "模拟经常只记部分餐或忘记记录的用户，卡路里里会出现更多低值和 0。",
    ),
    VolatileWeight(
        title = "波动明显",
        description = "强化水重、随机游走和短期反弹，适合检查月视图是否过于平直。",
    ),
    PlateauRebound(
        title = "平台反弹",
        description = "更容易出现平台期和短期回升，适合检查半年和年度视图的真实感。",
    );

    /**
     * Longer durations give the generator more 21-day event slots: 84 days allow 3, 126 allow 5,
     * 168 allow 7 and 210 allow 9.
     */
    val parameters: TrendsMockDataParameters
        get() = when (this) {
            DefaultWeightLoss -> TrendsMockDataParameters.default
            // Six weigh-ins a week give an average interval of about 1.17 days, so most days are
            // measured. Adherence of 0.95 leaves few unlogged days.
            ConsistentLogging -> TrendsMockDataParameters(
                durationDays = 84,
                curveMode = "eased",
                sameDayIntakeEffectKilograms = 0.45,
                randomWalkVolatilityKilograms = 0.08,
                measurementJitterKilograms = 0.07,
                waterWeightAmplitudeKilograms = 0.35,
                plateauProbability = 0.10,
                plateauLengthDays = 10,
                reboundProbability = 0.05,
                reboundMagnitudeKilograms = 0.35,
                weighInsPerWeek = 6.0,
                weighInDropoutProbability = 0.02,
                weighInStreakProbability = 0.20,
                weekendWeighInPenalty = 0.10,
                logAdherence = 0.95,
                partialLoggingProbability = 0.12,
                underLoggingFactor = 0.96,
                cheatDayProbability = 0.02,
                highIntakeExtraMinimumCalories = 200,
                highIntakeExtraMaximumCalories = 650,
                weekendIntakeBumpCalories = 120,
                exerciseProbability = 0.32,
                exerciseMeanCalories = 240,
            )
            // At 1.3 weigh-ins a week the average gap is about 5.4 days. An adherence of 0.42
            // means about 58% of days are expected to log nothing. Partial logging at 0.75 and the
            // 0.70 factor shrink the days that are logged.
            IntermittentLogging -> TrendsMockDataParameters(
                durationDays = 126,
                randomWalkVolatilityKilograms = 0.20,
                measurementJitterKilograms = 0.14,
                plateauProbability = 0.30,
                reboundProbability = 0.18,
                weighInsPerWeek = 1.3,
                weighInDropoutProbability = 0.28,
                weighInStreakProbability = 0.04,
                weekendWeighInPenalty = 0.65,
                logAdherence = 0.42,
                partialLoggingProbability = 0.75,
                underLoggingFactor = 0.70,
                cheatDayProbability = 0.10,
                highIntakeExtraMinimumCalories = 500,
                highIntakeExtraMaximumCalories = 1_500,
                weekendIntakeBumpCalories = 300,
                exerciseProbability = 0.26,
                exerciseMeanCalories = 220,
            )
            // A water-weight amplitude of 1.0 lets the generator's two sine terms swing up to 0.32
            // and 0.24 kg. The same-day intake effect here is the largest among the overrides
            // listed.
            VolatileWeight -> TrendsMockDataParameters(
                durationDays = 168,
                sameDayIntakeEffectKilograms = 1.45,
                randomWalkVolatilityKilograms = 0.34,
                measurementJitterKilograms = 0.18,
                waterWeightAmplitudeKilograms = 1.0,
                plateauProbability = 0.25,
                plateauLengthDays = 16,
                reboundProbability = 0.32,
                reboundMagnitudeKilograms = 1.4,
                weighInsPerWeek = 3.6,
                weighInDropoutProbability = 0.09,
                weighInStreakProbability = 0.16,
                logAdherence = 0.72,
                partialLoggingProbability = 0.45,
                underLoggingFactor = 0.82,
                cheatDayProbability = 0.14,
                highIntakeExtraMinimumCalories = 650,
                highIntakeExtraMaximumCalories = 1_800,
                weekendIntakeBumpCalories = 340,
            )
            // A plateau probability of 0.55 over 9 slots, with 30-day plateaus, means about five
            // long humps are expected across the 210 days.
            PlateauRebound -> TrendsMockDataParameters(
                durationDays = 210,
                sameDayIntakeEffectKilograms = 0.90,
                randomWalkVolatilityKilograms = 0.20,
                waterWeightAmplitudeKilograms = 0.75,
                plateauProbability = 0.55,
                plateauLengthDays = 30,
                reboundProbability = 0.35,
                reboundMagnitudeKilograms = 1.2,
                weighInsPerWeek = 3.0,
                weighInDropoutProbability = 0.10,
                weighInStreakProbability = 0.10,
                weekendWeighInPenalty = 0.38,
                logAdherence = 0.70,
                partialLoggingProbability = 0.42,
                underLoggingFactor = 0.84,
                cheatDayProbability = 0.09,
                highIntakeExtraMinimumCalories = 500,
                highIntakeExtraMaximumCalories = 1_600,
                weekendIntakeBumpCalories = 280,
                exerciseProbability = 0.30,
                exerciseMeanCalories = 240,
            )
        }
}
