/*
 * Finds a workspace mode's capture destination by reading its camera surface contract.
 */
package com.cysarel.app.features.workspace.camera

import com.cysarel.app.domain.workspace.WorkspaceMode

fun WorkspaceMode.cameraCaptureDestination(): WorkspaceCameraCaptureDestination =
    cameraSurfaceContract().captureDestination
