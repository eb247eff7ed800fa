/*
 * Stages of the demo entry flow, declared from login through completion.
 */
package com.cysarel.app.features.entry

internal enum class AppEntryDemoFlowStep {
    Login,
    HealthConsent,
    Onboarding,
    ReturningWelcome,
    Completed,
}
