/*
 * Pairs a mode's inline-camera mounting flag with the destination its captures go to.
 */
package com.cysarel.app.features.workspace.camera

data class WorkspaceCameraSurfaceContract(
    val keepsInlineCameraMounted: Boolean,
    val captureDestination: WorkspaceCameraCaptureDestination,
)
