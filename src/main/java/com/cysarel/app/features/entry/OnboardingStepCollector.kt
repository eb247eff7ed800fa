/*
 * Reports each incoming onboarding step that differs from the current state value, routing it to
 * the callback or the coordinator.
 */
package com.cysarel.app.features.entry

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class OnboardingStepCollector(
    private val onStepChanged: ((OnboardingStep) -> Unit)?,
    private val coordinator: AppEntryFlowCoordinator?,
    private val currentStep: State<OnboardingStep>,
) : FlowCollector<OnboardingStep> {
    override suspend fun emit(value: OnboardingStep) {
        // Equal steps are ignored, avoiding a redundant update.
        if (value != currentStep.value) {
            // The coordinator is only used when no callback is supplied.
            onStepChanged?.invoke(value) ?: coordinator?.setOnboardingStep(value)
        }
    }
}
