/*
 * Pairs a destination with a capture that is known to have succeeded.
 */
package com.cysarel.app.features.workspace.camera

internal data class WorkspaceCameraCaptureRoute(
    val destination: WorkspaceCameraCaptureDestination,
    val capture: WorkspaceCameraCaptureResult.Captured,
)
