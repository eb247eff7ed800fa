/*
 * Saves a camera capture through the scale coordinator and returns whether the save succeeded. On
 * failure, the feedback travels back through a shared mutable reference, not the return value.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.features.workspace.camera.WorkspaceCameraCaptureResult
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCaptureOutcome
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator
import com.cysarel.app.features.workspace.scale.WorkspaceScaleFeedback
import kotlin.jvm.internal.Ref

suspend fun dispatchCapturedPhoto(
    captured: WorkspaceCameraCaptureResult.Captured,
    scaleCoordinator: WorkspaceScaleCoordinator,
    scaleCaptureFeedback: Ref.ObjectRef<WorkspaceScaleFeedback?>
): Boolean {
    return when (val outcome = scaleCoordinator.persistPhoto(
        captured.source,
        captured.capturedAt,
        captured.capturedWeightGrams
    )) {
        WorkspaceScaleCaptureOutcome.Succeeded -> true

        is WorkspaceScaleCaptureOutcome.Failed -> {
            // Only the failure branch writes the reference. On success, any earlier value is left
            // as it was, so the caller must clear it when a stale message matters.
            scaleCaptureFeedback.element = outcome.feedback
            false
        }
    }
}
