package com.cysarel.app.features.entry

/**
 * Logical routes in the app-entry flow, each with a stable string [label].
 */
enum class AppEntryDestination(
        val label: String) {
    /**
     * Labels are separate from constant names, so renaming a constant leaves its label unchanged.
     */
    LandingLogin("landingLogin"),
    RestoringSession("restoringSession"),
    LoadingProfile("loadingProfile"),
    Onboarding("onboarding"),
    HealthConnectConsent("healthConnectConsent"),
    ReturningWelcome("returningWelcome"),
    Caller("caller"),
    MainTabs("mainTabs"),
}
