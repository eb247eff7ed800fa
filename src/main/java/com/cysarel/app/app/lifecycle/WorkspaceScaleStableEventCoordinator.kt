/*
 * Tares the scale when a new near-zero unload stable event arrives while a workspace surface is
 * active and the scale is connected. Surfaces register through setSurfaceActive, and onStableEvent
 * tracks the highest event id seen, so each id is judged at most once. One lock guards the shared
 * state. The tare is launched in the app scope after the lock is released.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.scale.WorkspaceScaleStableEvent
import com.cysarel.app.domain.scale.WorkspaceStableWeightClassification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class WorkspaceScaleStableEventCoordinator(
    private val scaleAdapter: WorkspaceScaleAdapter,
    private val appScope: CoroutineScope,
) {
    private val lock = Any()
    private val activeSurfaces = mutableSetOf<WorkspaceScaleSurface>()
    /**
     * Starts at 0, so activating a surface with a null latest id leaves the counter as it is.
     */
    private var lastObservedStableEventId: Long = 0L

    fun setSurfaceActive(
        surface: WorkspaceScaleSurface,
        isActive: Boolean,
        latestStableEventId: Long?,
    ) {
        synchronized(lock) {
            if (isActive) {
                val addedSurface = activeSurfaces.add(surface)
                if (addedSurface) {
                    // Events already seen by a newly active surface must not trigger a tare.
                    lastObservedStableEventId = maxOf(lastObservedStableEventId, latestStableEventId ?: 0L)
                }
            } else {
                activeSurfaces.remove(surface)
            }
        }
    }

    fun onStableEvent(event: WorkspaceScaleStableEvent?) {
        if (event == null) return
        val shouldTare = synchronized(lock) {
            // Old or repeated ids return early. For example, after id 7 has been seen, events 5
            // and 7 are ignored and only 8 or higher go on. The counter advances even when no tare
            // follows.
            if (event.eventId <= lastObservedStableEventId) return
            lastObservedStableEventId = event.eventId
            activeSurfaces.isNotEmpty() &&
                scaleAdapter.status.value.isConnected &&
                event.classification == WorkspaceStableWeightClassification.NearZeroUnloadCandidate
        }
        if (shouldTare) {
            // The tare is launched outside the synchronized block, so the scale call never runs
            // while the lock is held.
            appScope.launch {
                scaleAdapter.tare()
            }
        }
    }
}
