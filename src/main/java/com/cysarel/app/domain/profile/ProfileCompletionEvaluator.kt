/*
 * Decides whether an onboarding draft or a stored local profile is complete by collecting the keys
 * of blank, null or non-positive required fields into a set. Completion also requires a positive
 * daily calorie goal. Both overloads check the same eight fields under the same keys, so results
 * from either source can be compared.
 */
package com.cysarel.app.domain.profile

class ProfileCompletionEvaluator {
    fun status(
        draft: OnboardingProfileDraft,
        dailyCalorieGoal: Int?
    ): ProfileCompletionStatus {
        val missing = buildSet {
            if (draft.name.isBlank()) add("name")
            if (draft.gender.isBlank()) add("gender")
            if (draft.birthday == null) add("birthday")
            if (draft.heightCentimeters <= 0) add("height")
            if (draft.weightKilograms <= 0) add("weight")
            if (draft.targetWeightKilograms <= 0) add("targetWeight")
            if (draft.goal.isBlank()) add("goal")
            if (draft.activityLevel.isBlank()) add("activityLevel")
        }

        // A null or zero calorie goal makes the status incomplete even when the missing set is
        // empty, and that goal is never listed as missing.
        return ProfileCompletionStatus(
            isComplete = missing.isEmpty() && (dailyCalorieGoal ?: 0) > 0,
            missingFields = missing
        )
    }

    fun status(profile: LocalProfile): ProfileCompletionStatus {
        val missing = buildSet {
            if (profile.name.isBlank()) add("name")
            if (profile.gender.isBlank()) add("gender")
            if (profile.birthday == null) add("birthday")
            if (profile.height <= 0) add("height")
            if (profile.weight <= 0) add("weight")
            if (profile.targetWeight <= 0) add("targetWeight")
            if (profile.goal.isBlank()) add("goal")
            if (profile.activityLevel.isBlank()) add("activityLevel")
        }

        return ProfileCompletionStatus(
            isComplete = missing.isEmpty() && profile.dailyCalorieGoal > 0,
            missingFields = missing
        )
    }
}
