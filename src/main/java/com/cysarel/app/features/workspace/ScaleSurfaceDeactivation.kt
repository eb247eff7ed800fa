/*
 * Turns off the scale coordinator's portrait surface when the effect is disposed. It does so only
 * if the surface was active when this object was created, because the flag is fixed at
 * construction.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.DisposableEffectResult
import com.cysarel.app.features.workspace.scale.WorkspaceScaleCoordinator

class ScaleSurfaceDeactivation(
	private val isScaleSurfaceActive: Boolean,
	private val scaleCoordinator: WorkspaceScaleCoordinator
) : DisposableEffectResult {

	public override fun dispose() {
		if (isScaleSurfaceActive) {
			scaleCoordinator.setPortraitSurfaceActive(false, null)
		}
	}

}
