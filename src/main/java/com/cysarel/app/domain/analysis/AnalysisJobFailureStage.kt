/*
 * Names the job step where an analysis failed, keyed by its raw string code.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobFailureStage(val rawValue: String) {
    AssetPreparation("asset_preparation"),
    Submission("submission"),
    RemoteLookup("remote_lookup"),
    LocalCompletion("local_completion"),
    SyncHandoff("sync_handoff"),
    Cancellation("cancellation");

    companion object {
        /**
         * Unknown or null codes give null rather than throwing.
         */
        fun fromRawValue(value: String?): AnalysisJobFailureStage? =
            entries.firstOrNull { it.rawValue == value }
    }
}
