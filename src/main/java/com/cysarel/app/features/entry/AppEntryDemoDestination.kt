/*
 * Screens of the app-entry demo catalogue, each carrying a display title string used to label it.
 */
package com.cysarel.app.features.entry

internal enum class AppEntryDemoDestination(
        val title: String) {
    Index("App Entry Demo"),
    NewUserFlow("New User Flow"),
    ReturningUserFlow("Returning User Flow"),
    Login("Login"),
    LoginBusy("Login Busy"),
    HealthConsent("Health Consent"),
    Onboarding("Onboarding"),
    ReturningWelcome("Returning Welcome"),
}
