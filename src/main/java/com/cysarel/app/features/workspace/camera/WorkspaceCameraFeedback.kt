/*
 * Models camera feedback as either a failure, with a reason and an optional diagnostic, or a
 * cancellation.
 */
package com.cysarel.app.features.workspace.camera

import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic

sealed interface WorkspaceCameraFeedback {
    data class Failed(
        val reason: WorkspaceCameraFailureReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : WorkspaceCameraFeedback
    data object Cancelled : WorkspaceCameraFeedback
}
