/*
 * Lists the next step a permission check can yield: nothing, ask for permission, capture a photo
 * or a recipe cover, or report a denial.
 */
package com.cysarel.app.features.workspace.camera

sealed interface WorkspaceCameraPermissionAction {
    data object None : WorkspaceCameraPermissionAction
    data object LaunchPermission : WorkspaceCameraPermissionAction
    data object CapturePhoto : WorkspaceCameraPermissionAction
    data object CaptureRecipeCover : WorkspaceCameraPermissionAction
    data object PermissionDenied : WorkspaceCameraPermissionAction
}
