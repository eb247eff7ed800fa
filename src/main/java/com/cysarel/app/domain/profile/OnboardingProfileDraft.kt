/*
 * Holds an onboarding profile as an immutable draft, where each change returns a new copy. Stored
 * profile values fill in fields that are still blank, non-positive or at their defaults. Health
 * imports overwrite body values and record which fields they supplied. Goal and target weight are
 * kept in step through TargetWeightRecommendationEngine, and MeasurementClamp bounds the weights
 * and metrics. withBodyMetrics clamps height and weight and then recomputes the recommendation,
 * which replaces any earlier goal whenever the engine returns one.
 */
package com.cysarel.app.domain.profile

import com.cysarel.app.shared.measurement.MeasurementClamp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * The defaults also act as "unset" markers: mergeProfile lets stored values replace "male",
 * "maintain" and "sedentary".
 */
data class OnboardingProfileDraft(
    val name: String = "Local Explorer",
    val gender: String = "male",
    val birthday: Instant? = null,
    val age: Int? = null,
    val heightCentimeters: Double = 172.0,
    val weightKilograms: Double = 68.5,
    val targetWeightKilograms: Double = 69.0,
    val goal: String = "maintain",
    val activityLevel: String = "sedentary",
    val healthImportedFields: Set<Field> = emptySet(),
) {
    /**
     * Marks the fields that came from a health import; this class only ever adds Birthday, Gender,
     * Height and Weight.
     */
    enum class Field {
        Name,
        Gender,
        Birthday,
        Height,
        Weight,
        TargetWeight,
        Goal,
        ActivityLevel,
    }

    /**
     * Unknown values pass through unchanged and return the same instance.
     */
    fun normalizeActivityLevelForOnboarding(): OnboardingProfileDraft =
        when (activityLevel) {
            "moderate" -> copy(activityLevel = "moderately_active")
            "extra_active" -> copy(activityLevel = "very_active")
            else -> this
        }

    /**
     * The draft value wins unless it is blank, non-positive or a default that the profile differs
     * from. For example, a draft goal of "maintain" with a profile goal of "lose" gives "lose".
     * Age falls to null when neither side is positive.
     */
    fun mergeProfile(profile: LocalProfile): OnboardingProfileDraft =
        copy(
            name = if (name.isBlank()) profile.name else name,
            gender = if (gender.isBlank() || gender == "male") profile.gender else gender,
            birthday = birthday ?: profile.birthday,
            age = age?.takeIf { it > 0 } ?: profile.age?.takeIf { it > 0 },
            heightCentimeters = heightCentimeters.takeIf { it > 0.0 } ?: profile.height,
            weightKilograms = weightKilograms.takeIf { it > 0.0 } ?: profile.weight,
            targetWeightKilograms = targetWeightKilograms.takeIf { it > 0.0 } ?: profile.targetWeight,
            goal = if (goal == "maintain" && profile.goal != "maintain") profile.goal else goal,
            activityLevel =
                if (activityLevel == "sedentary" && profile.activityLevel != "sedentary") {
                    profile.activityLevel
                } else {
                    activityLevel
                },
        ).normalizeActivityLevelForOnboarding()

    /**
     * An import that is null, blank or non-positive keeps the current value and is not marked as
     * imported. Earlier marks are kept, so the imported set only grows; for example, a height of
     * 0.0 leaves both the height and its mark unchanged.
     */
    fun applyImportedProfileValues(
        birthday: Instant? = null,
        gender: String? = null,
        heightCentimeters: Double? = null,
        weightKilograms: Double? = null,
    ): OnboardingProfileDraft {
        val nextBirthday = birthday ?: this.birthday
        val nextGender = gender?.takeIf { it.isNotBlank() } ?: this.gender
        val nextHeight = heightCentimeters?.takeIf { it > 0.0 } ?: this.heightCentimeters
        val nextWeight = weightKilograms?.takeIf { it > 0.0 } ?: this.weightKilograms
        // Copying the set leaves the current instance's set untouched.
        val importedFields = healthImportedFields.toMutableSet()
        if (birthday != null) importedFields += Field.Birthday
        if (!gender.isNullOrBlank()) importedFields += Field.Gender
        if ((heightCentimeters ?: 0.0) > 0.0) importedFields += Field.Height
        if ((weightKilograms ?: 0.0) > 0.0) importedFields += Field.Weight
        return copy(
            gender = nextGender,
            birthday = nextBirthday,
            heightCentimeters = nextHeight,
            weightKilograms = nextWeight,
            healthImportedFields = importedFields,
        )
    }

    fun hasImportedHealthValue(field: Field): Boolean = field in healthImportedFields

    fun refreshGoalRecommendation(
        engine: TargetWeightRecommendationEngine = TargetWeightRecommendationEngine(),
    ): OnboardingProfileDraft {
        // When the engine has no recommendation, the draft is returned unchanged.
        val recommendation = engine.defaultRecommendation(heightCentimeters, weightKilograms) ?: return this
        return copy(
            goal = recommendation.goal,
            targetWeightKilograms = MeasurementClamp.clampTargetWeightKilograms(recommendation.targetWeightKilograms),
        )
    }

    fun syncTargetWeightFromSelectedGoal(
        selectedGoal: String,
        engine: TargetWeightRecommendationEngine = TargetWeightRecommendationEngine(),
    ): OnboardingProfileDraft {
        // If the engine gives no weight for this goal, the current target is kept, but the goal is
        // still set.
        val nextTargetWeight =
            engine.targetWeightForSelectedGoal(
                selectedGoal,
                heightCentimeters,
                weightKilograms,
            ) ?: targetWeightKilograms
        return copy(
            goal = selectedGoal,
            targetWeightKilograms = MeasurementClamp.clampTargetWeightKilograms(nextTargetWeight),
        )
    }

    fun syncGoalFromSelectedTargetWeight(
        selectedTargetWeightKilograms: Double,
        engine: TargetWeightRecommendationEngine = TargetWeightRecommendationEngine(),
    ): OnboardingProfileDraft {
        // The value is clamped before the goal is derived, so the goal matches the stored target
        // weight and not the raw input.
        val clampedTargetWeight = MeasurementClamp.clampTargetWeightKilograms(selectedTargetWeightKilograms)
        return copy(
            targetWeightKilograms = clampedTargetWeight,
            goal = engine.goalForTargetWeight(
                clampedTargetWeight,
                weightKilograms,
            ),
        )
    }

    /**
     * Both parameters default to the current values, so a caller can change one metric; both
     * values are still clamped.
     */
    fun withBodyMetrics(
        heightCentimeters: Double = this.heightCentimeters,
        weightKilograms: Double = this.weightKilograms,
    ): OnboardingProfileDraft =
        copy(
            heightCentimeters = MeasurementClamp.clampHeightCentimeters(heightCentimeters),
            weightKilograms = MeasurementClamp.clampWeightKilograms(weightKilograms),
        ).refreshGoalRecommendation()

    companion object {
        // Returns the start of the day 25 years before today in the system zone; a today of
        // February 29 maps to February 28.
        fun defaultBirthday(today: LocalDate = LocalDate.now(ZoneId.systemDefault())): Instant =
            today.minusYears(25).atStartOfDay(ZoneId.systemDefault()).toInstant()
    }
}
