package com.cysarel.app.features.entry

/** Validation rules for submitting profile setup and advancing between onboarding steps. */
fun ProfileSetupState.canSubmit(): Boolean = metrics != null && completion.isComplete()

/**
 * Each step checks only its own fields; StartingPlan also needs metrics and full completion.
 */
fun ProfileSetupState.canContinue(step: OnboardingStep): Boolean = when (step) {
    // Height and weight must be strictly positive, so zero counts as not entered.
    OnboardingStep.YourDetails -> draft.name.isNotBlank() &&
            draft.gender.isNotBlank() &&
            draft.birthday != null &&
            draft.heightCentimeters > 0.0 &&
            draft.weightKilograms > 0.0
    OnboardingStep.YourGoal -> draft.goal.isNotBlank() && draft.targetWeightKilograms > 0.0
    OnboardingStep.ActivityLevel -> draft.activityLevel.isNotBlank()
    OnboardingStep.StartingPlan -> canSubmit()
}
