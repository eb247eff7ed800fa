/*
 * Lists the six areas a workspace diagnostic can come from.
 */
package com.cysarel.app.features.workspace.feedback

enum class WorkspaceDiagnosticSource {
    Camera,
    PhotoPicker,
    Calorie,
    Recipe,
    Scale,
    DebugProbe,
}
