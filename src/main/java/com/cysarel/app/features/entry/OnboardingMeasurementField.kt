package com.cysarel.app.features.entry

/**
 * Measurement fields used during onboarding.
 */
internal enum class OnboardingMeasurementField { Height, Weight }
