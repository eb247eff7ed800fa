/*
 * Decides the next camera step from the permission state and remembers a pending capture across a
 * permission prompt. A capture request made without permission sets a flag and returns
 * LaunchPermission. The caller must then pass the prompt's outcome to onPermissionResult, which
 * consumes the flags and turns them into a capture or a denial.
 */
package com.cysarel.app.features.workspace.camera

class WorkspaceCameraPermissionCoordinator {
    private var captureAfterPermission = false
    private var recipeCoverAfterPermission = false

    fun requestPageEntry(cameraPermissionGranted: Boolean): WorkspaceCameraPermissionAction =
        if (cameraPermissionGranted) {
            WorkspaceCameraPermissionAction.None
        } else {
            WorkspaceCameraPermissionAction.LaunchPermission
        }

    fun requestPhotoCapture(cameraPermissionGranted: Boolean): WorkspaceCameraPermissionAction =
        if (cameraPermissionGranted) {
            WorkspaceCameraPermissionAction.CapturePhoto
        } else {
            captureAfterPermission = true
            WorkspaceCameraPermissionAction.LaunchPermission
        }

    fun requestRecipeCoverCapture(cameraPermissionGranted: Boolean): WorkspaceCameraPermissionAction =
        if (cameraPermissionGranted) {
            WorkspaceCameraPermissionAction.CaptureRecipeCover
        } else {
            recipeCoverAfterPermission = true
            WorkspaceCameraPermissionAction.LaunchPermission
        }

    fun onPermissionResult(granted: Boolean): WorkspaceCameraPermissionAction {
        val shouldCapture = captureAfterPermission
        val shouldCaptureRecipeCover = recipeCoverAfterPermission
        // On denial both flags reset, and PermissionDenied is returned only if a capture was
        // waiting, so a prompt raised by page entry alone yields None.
        if (!granted) {
            captureAfterPermission = false
            recipeCoverAfterPermission = false
            return if (shouldCapture || shouldCaptureRecipeCover) {
                WorkspaceCameraPermissionAction.PermissionDenied
            } else {
                WorkspaceCameraPermissionAction.None
            }
        }
        // Photo capture wins when both flags are set; the recipe-cover flag then stays set, so the
        // next granted result returns CaptureRecipeCover.
        if (shouldCapture) {
            captureAfterPermission = false
            return WorkspaceCameraPermissionAction.CapturePhoto
        }
        if (shouldCaptureRecipeCover) {
            recipeCoverAfterPermission = false
            return WorkspaceCameraPermissionAction.CaptureRecipeCover
        }
        return WorkspaceCameraPermissionAction.None
    }
}
