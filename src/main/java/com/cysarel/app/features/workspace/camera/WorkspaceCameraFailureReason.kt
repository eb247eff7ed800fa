/*
 * Enumerates the failure kinds a workspace camera flow can report.
 */
package com.cysarel.app.features.workspace.camera

enum class WorkspaceCameraFailureReason {
    Capture,
    PermissionDenied,
    PhotoProcessing,
    PhotoImport,
}
