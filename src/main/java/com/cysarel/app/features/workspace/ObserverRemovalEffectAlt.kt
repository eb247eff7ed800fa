/*
 * Removes the given lifecycle observer from the owner's lifecycle on dispose. It makes the same
 * single call as ObserverRemovalEffect.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverRemovalEffectAlt(
	private val lifecycleOwner: LifecycleOwner,
	private val observer: LifecycleEventObserver
) : DisposableEffectResult {

	public override fun dispose() {
		lifecycleOwner.lifecycle.removeObserver(observer)
	}

}
