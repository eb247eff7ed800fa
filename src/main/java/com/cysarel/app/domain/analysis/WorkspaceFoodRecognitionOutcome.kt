/*
 * Lists the three results of handling a food photo: nutrition at once, with a cache flag, or a
 * request queued for full or deferred-pair analysis.
 */
package com.cysarel.app.domain.analysis

sealed interface WorkspaceFoodRecognitionOutcome {
    data class Instant(
        val nutrition: WorkspaceInstantNutrition,
        val recognitionWasCached: Boolean
    ) : WorkspaceFoodRecognitionOutcome

    data class FullAnalysisQueued(val request: RecognitionRequest) : WorkspaceFoodRecognitionOutcome

    data class DeferredPairQueued(val request: RecognitionRequest) : WorkspaceFoodRecognitionOutcome
}
