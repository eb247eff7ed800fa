/*
 * Binds one photo to the delete handler so a parameterless callback can call onDelete with it.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

internal class DeletePhotoAction(
    private val actions: WorkspaceCalorieContentActions,
    private val photo: WorkspacePhoto
) : () -> Unit {
    override fun invoke() = actions.onDelete(photo)
}
