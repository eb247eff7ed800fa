/*
 * The targets a camera capture can be sent to after it is taken.
 */
package com.cysarel.app.features.workspace.camera

enum class WorkspaceCameraCaptureDestination {
    FoodDraft,
    RecipeDraft,
    ScaleCapture
}
