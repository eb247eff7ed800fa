/*
 * Turns a capture result into a dispatch outcome. A failed capture has its source file deleted and
 * yields CaptureFailed. Food and recipe destinations become draft captures tagged with Calorie or
 * Recipe mode. Scale captures go to the caller's persistScaleCapture, whose Boolean result picks
 * the outcome.
 */
package com.cysarel.app.features.workspace.camera

import com.cysarel.app.domain.workspace.WorkspaceMode

internal suspend fun dispatchWorkspaceCameraCapture(
    result: WorkspaceCameraCaptureResult,
    destination: WorkspaceCameraCaptureDestination,
    persistScaleCapture: suspend (WorkspaceCameraCaptureResult.Captured) -> Boolean,
): WorkspaceCameraCaptureDispatchOutcome {
    // routeTo returns null only for Failed results, and no outcome carries that file onward, so
    // the file is deleted here before returning.
    val route = result.routeTo(destination) ?: run {
        result.source.delete()
        return WorkspaceCameraCaptureDispatchOutcome.CaptureFailed
    }

    return when (route.destination) {
        WorkspaceCameraCaptureDestination.FoodDraft -> {
            WorkspaceCameraCaptureDispatchOutcome.DraftCapture(
                capture = route.capture,
                mode = WorkspaceMode.Calorie,
            )
        }
        WorkspaceCameraCaptureDestination.RecipeDraft -> {
            WorkspaceCameraCaptureDispatchOutcome.DraftCapture(
                capture = route.capture,
                mode = WorkspaceMode.Recipe,
            )
        }
        WorkspaceCameraCaptureDestination.ScaleCapture -> {
            // This call suspends, so the outcome is chosen only after persistence has finished.
            if (persistScaleCapture(route.capture)) {
                WorkspaceCameraCaptureDispatchOutcome.ScaleCapturePersisted
            } else {
                WorkspaceCameraCaptureDispatchOutcome.ScaleCapturePersistenceFailed
            }
        }
    }
}
