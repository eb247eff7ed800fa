/*
 * The three steps an app entry flow can pass through.
 */
package com.cysarel.app.features.entry

enum class AppEntryFlowStep {
    HealthConnectConsent,
    Onboarding,
    ReturningWelcome
}
