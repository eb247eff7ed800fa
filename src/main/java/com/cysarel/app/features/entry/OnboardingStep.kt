/*
 * Fixed order of onboarding screens, each with its step number.
 */
package com.cysarel.app.features.entry

enum class OnboardingStep(val stepNumber: Int) {
    YourDetails(1),
    YourGoal(2),
    ActivityLevel(3),
    StartingPlan(4)
}
