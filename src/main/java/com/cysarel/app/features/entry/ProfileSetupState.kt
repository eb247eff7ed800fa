/*
 * Holds the profile setup inputs and derives what the screen shows from the draft: calorie
 * metrics, current and target BMI with their category names, the completion status and a one-line
 * plan summary. All derived values are computed once, at construction, so a changed draft or a
 * `copy` yields fresh values. Everything derived from `metrics` falls back when it is null:
 * completion gets a null goal and the summary prints "--".
 */
package com.cysarel.app.features.entry

import com.cysarel.app.domain.profile.BMIStandard
import com.cysarel.app.domain.profile.CalorieGoalCalculator
import com.cysarel.app.domain.profile.CalorieGoalMetrics
import com.cysarel.app.domain.profile.OnboardingProfileDraft
import com.cysarel.app.domain.profile.ProfileCompletionEvaluator
import com.cysarel.app.domain.profile.ProfileCompletionStatus
import com.cysarel.app.shared.measurement.MeasurementDisplaySystem

data class ProfileSetupState(
    val avatarUrl: String? = null,
    val draft: OnboardingProfileDraft = OnboardingProfileDraft().refreshGoalRecommendation(),
    val displaySystem: MeasurementDisplaySystem = MeasurementDisplaySystem.Metric,
    val savedName: String? = null,
    val savedDailyCalorieGoal: Int? = null,
    val targetSetupActive: Boolean = false,
) {
    val metrics: CalorieGoalMetrics? = CalorieGoalCalculator().calculateMetrics(
        gender = draft.gender,
        fallbackAge = draft.age,
        heightCentimeters = draft.heightCentimeters,
        weightKilograms = draft.weightKilograms,
        goal = draft.goal,
        activityLevel = draft.activityLevel,
        birthday = draft.birthday,
    )
    /**
     * When `bmi` gives null, the category shows "--" and `categoryFor` is never called. The target
     * BMI pairs the current height with the target weight.
     */
    val bmi: Double? = BMIStandard.defaultAppStandard.bmi(draft.heightCentimeters, draft.weightKilograms)
    val bmiCategory: String = bmi?.let { BMIStandard.defaultAppStandard.categoryFor(it).displayName } ?: "--"
    val targetBmi: Double? = BMIStandard.defaultAppStandard.bmi(draft.heightCentimeters, draft.targetWeightKilograms)
    val targetBmiCategory: String = targetBmi?.let { BMIStandard.defaultAppStandard.categoryFor(it).displayName } ?: "--"
    val completion: ProfileCompletionStatus = ProfileCompletionEvaluator().status(draft = draft, dailyCalorieGoal = metrics?.dailyCalorieGoal)
    /**
     * `format` uses the default locale. With goal "lose", target 69.0, activity "moderate" and
     * null metrics, this reads "Lose weight toward 69.0 kg with Regular exercise. Daily calories:
     * -- kcal."
     */
    val planSummary: String = "${goalLabel(draft.goal)} toward ${"%.1f kg".format(draft.targetWeightKilograms)} with ${activityLabel(draft.activityLevel)}. Daily calories: ${metrics?.dailyCalorieGoal ?: "--"} kcal."

    companion object {
        /**
         * The draft is fixed here and, unlike the default, is not passed through
         * `refreshGoalRecommendation`.
         */
        fun empty(): ProfileSetupState = ProfileSetupState(
            draft = OnboardingProfileDraft(
                name = "",
                gender = "male",
                birthday = null,
                age = null,
                heightCentimeters = 172.0,
                weightKilograms = 68.5,
                targetWeightKilograms = 69.0,
                goal = "maintain",
                activityLevel = "sedentary",
            ),
        )

        /**
         * Any unmatched goal, including "maintain", reads "Maintain".
         */
        fun goalLabel(goal: String): String = when (goal) {
            "lose" -> "Lose weight"
            "gain" -> "Gain weight"
            else -> "Maintain"
        }

        /**
         * Two spellings map to each of the middle labels. Anything unmatched, including
         * "sedentary", reads "Mostly sitting".
         */
        fun activityLabel(activityLevel: String): String = when (activityLevel) {
            "lightly_active" -> "Some movement"
            "moderate", "moderately_active" -> "Regular exercise"
            "extra_active", "very_active" -> "Hard training"
            else -> "Mostly sitting"
        }
    }
}
