/*
 * Why a setup flow was started, stored in AppEntryFlowPlan.intent.
 */
package com.cysarel.app.features.entry

enum class AppEntryFlowIntent {
    InitialEntry,
    TargetSetup,
    EntrySetup,
    HealthConnectConsent,
}
