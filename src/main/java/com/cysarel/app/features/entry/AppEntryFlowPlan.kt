/*
 * Describes one run of the entry flow: why it started, which step opens it, how it ends and which
 * caller launched it. The coordinator keeps it in AppEntryFlowState and reads completionBehavior
 * to choose between finishing initial entry and dismissing back to the main tabs. Of the four
 * factories only initialEntry ends with EnterMainTabs; the other three dismiss to a caller.
 */
package com.cysarel.app.features.entry

data class AppEntryFlowPlan(
    val intent: AppEntryFlowIntent,
    val startStep: AppEntryFlowStep,
    val completionBehavior: AppEntryCompletionBehavior,
    val caller: AppEntryCaller? = null,
) {
    /**
     * Derived on each read from completionBehavior: EnterMainTabs maps to CompletedInitialEntry
     * and DismissToCaller to CompletedSetupUpdate.
     */
    val completionOutcome: AppEntryCompletionOutcome
        get() = when (completionBehavior) {
            AppEntryCompletionBehavior.EnterMainTabs ->
                AppEntryCompletionOutcome.CompletedInitialEntry

            AppEntryCompletionBehavior.DismissToCaller ->
                AppEntryCompletionOutcome.CompletedSetupUpdate
        }

    companion object {
        fun initialEntry(startStep: AppEntryFlowStep): AppEntryFlowPlan =
            AppEntryFlowPlan(
                intent = AppEntryFlowIntent.InitialEntry,
                startStep = startStep,
                completionBehavior = AppEntryCompletionBehavior.EnterMainTabs,
            )

        fun targetSetup(): AppEntryFlowPlan =
            AppEntryFlowPlan(
                intent = AppEntryFlowIntent.TargetSetup,
                startStep = AppEntryFlowStep.Onboarding,
                completionBehavior = AppEntryCompletionBehavior.DismissToCaller,
                caller = AppEntryCaller.Profile,
            )

        /**
         * Starts at consent only when requested; this factory always records Settings as the
         * caller.
         */
        fun entrySetup(requiresHealthConnectConsent: Boolean): AppEntryFlowPlan =
            AppEntryFlowPlan(
                intent = AppEntryFlowIntent.EntrySetup,
                startStep = if (requiresHealthConnectConsent) {
                    AppEntryFlowStep.HealthConnectConsent
                } else {
                    AppEntryFlowStep.Onboarding
                },
                completionBehavior = AppEntryCompletionBehavior.DismissToCaller,
                caller = AppEntryCaller.Settings,
            )

        fun healthConnectConsent(caller: AppEntryCaller): AppEntryFlowPlan =
            AppEntryFlowPlan(
                intent = AppEntryFlowIntent.HealthConnectConsent,
                startStep = AppEntryFlowStep.HealthConnectConsent,
                completionBehavior = AppEntryCompletionBehavior.DismissToCaller,
                caller = caller,
            )
    }
}
