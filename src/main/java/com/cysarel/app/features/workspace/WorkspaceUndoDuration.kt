/*
 * Fixed undo windows: 3 seconds for direct deletion, 6 for pair recognition.
 */
package com.cysarel.app.features.workspace

/** Workspace-owned reversal policy. */
enum class WorkspaceUndoDuration(val durationMillis: Long) {
    DirectDeletion(3_000L),
    PairRecognition(6_000L),
}
