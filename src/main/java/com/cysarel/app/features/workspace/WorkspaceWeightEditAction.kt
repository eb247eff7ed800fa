/*
 * Callback that passes each photo to editWeight, together with the weight editor's photo id, input
 * text and error holders. editWeight receives the holders themselves rather than their values.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.MutableState

internal class WorkspaceWeightEditAction(
    private val weightEditorPhotoId: MutableState<String?>,
    private val weightInput: MutableState<String>,
    private val weightError: MutableState<String?>,
) : (WorkspacePhoto) -> Unit {
    override fun invoke(photo: WorkspacePhoto) {
        editWeight(
            weightEditorPhotoId = weightEditorPhotoId,
            weightInput = weightInput,
            weightError = weightError,
            photo = photo,
        )
    }
}
