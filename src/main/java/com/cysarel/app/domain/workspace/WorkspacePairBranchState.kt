/*
 * Lists the outcomes of the pair branch decision, each with a fixed decision label and an outcome
 * sentence for display.
 */
package com.cysarel.app.domain.workspace

enum class WorkspacePairBranchState(
    val decisionLabel: String,
    val outcomeLabel: String,
) {
    InstantCached(
        decisionLabel = "Branch decision: instant_cached",
        outcomeLabel = "Instant nutrition result persisted to meal store.",
    ),
    DeferredPairQueue(
        decisionLabel = "Branch decision: deferred_pair_queue",
        outcomeLabel = "Deferred instant pair was queued.",
    ),
    /**
     * Kept apart from DeferredPairQueue so that re-queuing a pair that is already queued is
     * reported separately.
     */
    DeferredPairDuplicate(
        decisionLabel = "Branch decision: deferred_pair_duplicate",
        outcomeLabel = "Deferred instant pair already exists in queue.",
    ),
    FallbackQueue(
        decisionLabel = "Branch decision: fallback_queue",
        outcomeLabel = "Fell back to full analysis queue path.",
    ),
    /**
     * This is the only constant whose outcome reports a failure, and the pair then stays local.
     */
    InstantPersistFailed(
        decisionLabel = "Branch decision: instant_persist_failed",
        outcomeLabel = "Instant local persistence failed; pair remains local fixture evidence.",
    ),
}
