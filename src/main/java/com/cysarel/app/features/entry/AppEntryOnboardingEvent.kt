/*
 * Defines a sealed set of onboarding events, each a data class holding one value: Strings, an
 * Instant, Doubles or a MeasurementDisplaySystem.
 */
package com.cysarel.app.features.entry

import com.cysarel.app.shared.measurement.MeasurementDisplaySystem
import java.time.Instant

/**
 * Being sealed, every subtype lives in this package, so a when over it can be exhaustive.
 */
sealed interface AppEntryOnboardingEvent {
    data class GoalChanged(val value: String) : AppEntryOnboardingEvent
    data class BirthdayChanged(val value: Instant) : AppEntryOnboardingEvent
    data class NameChanged(val value: String) : AppEntryOnboardingEvent
    data class GenderChanged(val value: String) : AppEntryOnboardingEvent
    data class HeightChanged(val value: Double) : AppEntryOnboardingEvent
    /**
     * Each Delta event pairs with a Changed event; both carry a bare Double with no unit attached.
     */
    data class HeightDelta(val value: Double) : AppEntryOnboardingEvent
    data class WeightChanged(val value: Double) : AppEntryOnboardingEvent
    data class WeightDelta(val value: Double) : AppEntryOnboardingEvent
    data class TargetWeightChanged(val value: Double) : AppEntryOnboardingEvent
    data class TargetWeightDelta(val value: Double) : AppEntryOnboardingEvent
    data class ActivityChanged(val value: String) : AppEntryOnboardingEvent
    data class MeasurementDisplayChanged(val value: MeasurementDisplaySystem) : AppEntryOnboardingEvent
}
