/*
 * Maps each workspace mode to its camera surface contract. All three modes keep the inline camera
 * mounted and differ only in where captures go.
 */
package com.cysarel.app.features.workspace.camera

import com.cysarel.app.domain.workspace.WorkspaceMode

fun WorkspaceMode.cameraSurfaceContract(): WorkspaceCameraSurfaceContract = when (this) {
    // Calorie mode sends captures to FoodDraft, while Recipe and Scale use the destination that
    // shares their name.
    WorkspaceMode.Calorie -> WorkspaceCameraSurfaceContract(
        keepsInlineCameraMounted = true,
        captureDestination = WorkspaceCameraCaptureDestination.FoodDraft,
    )
    WorkspaceMode.Recipe -> WorkspaceCameraSurfaceContract(
        keepsInlineCameraMounted = true,
        captureDestination = WorkspaceCameraCaptureDestination.RecipeDraft,
    )
    WorkspaceMode.Scale -> WorkspaceCameraSurfaceContract(
        keepsInlineCameraMounted = true,
        captureDestination = WorkspaceCameraCaptureDestination.ScaleCapture,
    )
}
