/*
 * Cancels the workspace undo controller when the Compose effect that owns it is disposed.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.DisposableEffectResult

class UndoControllerCancel(private val undoController: WorkspaceUndoController) : DisposableEffectResult {

	public override fun dispose(): Unit {
		undoController.cancel()
	}

}
