/*
 * Scrolls to the top once validation has been attempted, but only when this step is both showing
 * and the one validated.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ValidationScrollAction(
    private val currentStep: OnboardingStep,
    private val step: OnboardingStep,
    private val scrollState: ScrollState,
    private val validationAttempt: MutableIntState,
    private val validationStep: MutableState<OnboardingStep?>,
) {
    suspend operator fun invoke() {
        if (validationAttempt.intValue > 0 &&
            currentStep == step &&
            validationStep.value == step
        ) {
            // Animates to offset zero, suspending until the scroll finishes.
            scrollState.animateScrollTo(0)
        }
    }
}
