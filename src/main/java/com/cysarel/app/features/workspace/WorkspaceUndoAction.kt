/*
 * Zero-argument callback that calls the controller's undo on every invocation.
 */
package com.cysarel.app.features.workspace

internal class WorkspaceUndoAction(
    private val controller: WorkspaceUndoController,
) : () -> Unit {
    override fun invoke() {
        controller.undo()
    }
}
