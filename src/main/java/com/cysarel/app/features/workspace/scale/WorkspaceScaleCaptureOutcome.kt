/*
 * Result of a capture store operation: success, or failure carrying feedback to show.
 */
package com.cysarel.app.features.workspace.scale

sealed interface WorkspaceScaleCaptureOutcome {
    data object Succeeded : WorkspaceScaleCaptureOutcome
    data class Failed(val feedback: WorkspaceScaleFeedback.Failed) : WorkspaceScaleCaptureOutcome
}
