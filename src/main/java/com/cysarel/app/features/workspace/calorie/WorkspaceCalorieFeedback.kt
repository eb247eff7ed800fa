/*
 * Models the closed set of outcomes a calorie workspace action can report, so a `when` over
 * `WorkspaceCalorieFeedback` without an else branch must handle every variant.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic

sealed interface WorkspaceCalorieFeedback {
    /**
     * Calories and grams are held as strings, not parsed numbers.
     */
    data class Recognized(
        val calories: String,
        val grams: String,
    ) : WorkspaceCalorieFeedback

    /**
     * `Warning` and `Failed` carry identical fields, so only the variant chosen tells them apart;
     * `diagnostic` defaults to null.
     */
    data class Warning(
        val reason: WorkspaceCalorieFailureReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : WorkspaceCalorieFeedback

    data class Queued(
        val kind: WorkspaceCalorieQueueKind,
    ) : WorkspaceCalorieFeedback

    data class Failed(
        val reason: WorkspaceCalorieFailureReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : WorkspaceCalorieFeedback

    data object PhotoDeleted : WorkspaceCalorieFeedback

    data object PhotoDeletionUndone : WorkspaceCalorieFeedback

    data class Debug(
        val reason: WorkspaceCalorieDebugReason,
        val diagnostic: WorkspaceDiagnostic? = null,
    ) : WorkspaceCalorieFeedback
}
