/*
 * Names the pipeline stages where a recognition can fail, each with a stable lowercase rawValue
 * string.
 */
package com.cysarel.app.domain.analysis

enum class RecognitionFailureStage(
    val rawValue: String,
) {
    AssetPreparation("asset_preparation"),
    Submission("submission"),
    RemoteLookup("remote_lookup"),
    LocalCompletion("local_completion"),
    SyncHandoff("sync_handoff"),
    Cancellation("cancellation"),
}
