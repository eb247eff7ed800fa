/*
 * Converts between a stored LocalProfile and onboarding setup data in both directions. Reading a
 * profile fills any gaps from the empty-setup defaults. Writing one back needs computed metrics
 * and a non-blank name, and yields null otherwise.
 */
package com.cysarel.app.features.entry

import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.profile.OnboardingProfileDraft
import java.time.Instant
import java.util.UUID

fun LocalProfile.toOnboardingDraft(
    defaults: OnboardingProfileDraft = ProfileSetupState.empty().draft
): OnboardingProfileDraft {
    // A blank draft is used so that blank strings, null dates and zero numbers mark whatever the
    // merge leaves unset.
    val profileDraft = OnboardingProfileDraft(
        name = "",
        gender = "",
        birthday = null,
        age = null,
        heightCentimeters = 0.0,
        weightKilograms = 0.0,
        targetWeightKilograms = 0.0,
        goal = "",
        activityLevel = ""
    ).mergeProfile(this)
    // Any field still unset takes its default, and numbers count as unset unless positive, so a
    // stored height of 0.0 becomes defaults.heightCentimeters.
    return profileDraft.copy(
        name = profileDraft.name.ifBlank { defaults.name },
        gender = profileDraft.gender.ifBlank { defaults.gender },
        birthday = profileDraft.birthday ?: defaults.birthday,
        age = profileDraft.age ?: defaults.age,
        heightCentimeters = profileDraft.heightCentimeters.takeIf { it > 0.0 }
            ?: defaults.heightCentimeters,
        weightKilograms = profileDraft.weightKilograms.takeIf { it > 0.0 }
            ?: defaults.weightKilograms,
        targetWeightKilograms = profileDraft.targetWeightKilograms.takeIf { it > 0.0 }
            ?: defaults.targetWeightKilograms,
        goal = profileDraft.goal.ifBlank { defaults.goal },
        activityLevel = profileDraft.activityLevel.ifBlank { defaults.activityLevel }
    )
}

fun ProfileSetupState.toLocalProfile(
    ownerUserId: UUID,
    now: Instant = Instant.now()
): LocalProfile? {
    // Without metrics there is no age, BMR, TDEE or calorie goal to store, so no profile is built.
    val requiredMetrics = metrics ?: return null
    val trimmedName = draft.name.trim()
    if (trimmedName.isEmpty()) {
        return null
    }

    // The owner id becomes the profile id, the trimmed name fills both name and username, and both
    // timestamps share one instant.
    return LocalProfile(
        id = ownerUserId.toString(),
        name = trimmedName,
        username = trimmedName,
        avatarUrl = avatarUrl,
        birthday = draft.birthday,
        gender = draft.gender,
        age = requiredMetrics.resolvedAge,
        height = draft.heightCentimeters,
        weight = draft.weightKilograms,
        targetWeight = draft.targetWeightKilograms,
        goal = draft.goal,
        activityLevel = draft.activityLevel,
        bmr = requiredMetrics.bmr,
        tdee = requiredMetrics.tdee,
        dailyCalorieGoal = requiredMetrics.dailyCalorieGoal,
        createdAt = now,
        updatedAt = now
    )
}
