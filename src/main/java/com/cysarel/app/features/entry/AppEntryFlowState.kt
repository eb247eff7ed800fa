/*
 * Immutable snapshot of the app entry flow: the current destination, onboarding progress, status
 * text and profile setup, plus an optional plan and completion outcome that start as null.
 */
package com.cysarel.app.features.entry

data class AppEntryFlowState(
    val destination: AppEntryDestination,
    val onboardingStep: OnboardingStep,
    val hasCompletedInitialEntryExperience: Boolean,
    val statusMessage: String?,
    val profileSetup: ProfileSetupState,
    val flowPlan: AppEntryFlowPlan? = null,
    val completionOutcome: AppEntryCompletionOutcome? = null
) {
    companion object {
        /**
         * Starting point: landing login at the details step, with the entry experience not yet
         * completed.
         */
        val initial = AppEntryFlowState(
            destination = AppEntryDestination.LandingLogin,
            onboardingStep = OnboardingStep.YourDetails,
            hasCompletedInitialEntryExperience = false,
            statusMessage = "Sign in to continue.",
            profileSetup = ProfileSetupState()
        )
    }
}
