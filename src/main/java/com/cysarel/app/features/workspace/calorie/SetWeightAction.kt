/*
 * Binds one photo to the weight handler so a parameterless callback can call onSetWeight with it.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

internal class SetWeightAction(
    private val actions: WorkspaceCalorieContentActions,
    private val photo: WorkspacePhoto
) : () -> Unit {
    override fun invoke() = actions.onSetWeight(photo)
}
