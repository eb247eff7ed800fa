/*
 * Published when a flow finishes; acknowledgeCompletion clears it once the UI has acted.
 */
package com.cysarel.app.features.entry

enum class AppEntryCompletionOutcome {
    CompletedInitialEntry,
    CompletedSetupUpdate,
}
