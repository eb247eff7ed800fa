/*
 * Closes the workspace image loader when the Compose effect that returned this object is disposed.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.DisposableEffectResult

class ImageLoaderClose(private val workspaceImageLoader: WorkspaceImageLoader) : DisposableEffectResult {

	public override fun dispose(): Unit {
		workspaceImageLoader.close()
	}

}
