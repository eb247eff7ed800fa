/*
 * Results of dispatching a capture: a draft to open in a given workspace mode, success or failure
 * of persisting a scale capture, or a capture that failed before it could be routed.
 */
package com.cysarel.app.features.workspace.camera

import com.cysarel.app.domain.workspace.WorkspaceMode

sealed interface WorkspaceCameraCaptureDispatchOutcome {
    data class DraftCapture(
        val capture: WorkspaceCameraCaptureResult.Captured,
        val mode: WorkspaceMode,
    ) : WorkspaceCameraCaptureDispatchOutcome

    data object ScaleCapturePersisted : WorkspaceCameraCaptureDispatchOutcome

    data object ScaleCapturePersistenceFailed : WorkspaceCameraCaptureDispatchOutcome

    data object CaptureFailed : WorkspaceCameraCaptureDispatchOutcome
}
