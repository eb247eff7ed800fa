/*
 * Lifecycle and error states an inline camera preview can report.
 */
package com.cysarel.app.features.workspace.camera

enum class InlineCameraState {
    Idle,
    Starting,
    Stopping,
    Running,
    Unauthorized,
    Unavailable,
    Failed
}
