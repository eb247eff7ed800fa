/*
 * Models scale feedback; its Failed case pairs a failure reason with an optional diagnostic, which
 * defaults to null.
 */
package com.cysarel.app.features.workspace.scale

import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic

sealed interface WorkspaceScaleFeedback {
    data class Failed(
        val reason: WorkspaceScaleFailureReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : WorkspaceScaleFeedback
}
