/*
 * Fixed sample OnboardingProfileDraft for the entry demo screens, with height and weights in
 * centimetres and kilograms, a target below current weight, and lowercase codes for gender, goal
 * and activity level.
 */
package com.cysarel.app.features.entry

import com.cysarel.app.domain.profile.OnboardingProfileDraft

import java.time.Instant

internal object AppEntryDemoFixtures {
    val draft: OnboardingProfileDraft =
            OnboardingProfileDraft(
                    name = "Shawn",
                    gender = "male",
                    birthday = Instant.parse("1998-06-01T00:00:00Z"),
                    heightCentimeters = 178.0,
                    weightKilograms = 78.0,
                    targetWeightKilograms = 72.0,
                    goal = "lose",
                    activityLevel = "lightly_active",
            )
}
