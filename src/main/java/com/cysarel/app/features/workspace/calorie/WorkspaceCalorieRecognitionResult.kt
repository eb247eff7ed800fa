/*
 * Reports whether a recognition was accepted or rejected, and both cases carry feedback.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspaceUndoDuration

sealed interface WorkspaceCalorieRecognitionResult {
    /**
     * Accepted also lists the photo ids involved and the undo duration.
     */
    data class Accepted(
        val photoIds: List<String>,
        val feedback: WorkspaceCalorieFeedback,
        val undoDuration: WorkspaceUndoDuration
    ) : WorkspaceCalorieRecognitionResult

    data class Rejected(
        val feedback: WorkspaceCalorieFeedback
    ) : WorkspaceCalorieRecognitionResult
}
