/*
 * Keeps one analysis state per photo id in Compose snapshot state, replacing the whole map on
 * every change so observers see each update. Lookups fall back to Processing for unknown ids,
 * restored states never overwrite existing entries, and setAll does overwrite them.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Holds calorie analysis states keyed by photo id. */
class WorkspaceCalorieAnalysisStateStore {
    var statesByPhotoId by mutableStateOf<Map<String, WorkspaceCalorieAnalysisState>>(emptyMap())
        private set

    fun stateFor(photoId: String): WorkspaceCalorieAnalysisState =
        statesByPhotoId[photoId] ?: WorkspaceCalorieAnalysisState.Processing

    fun set(photoId: String, state: WorkspaceCalorieAnalysisState) {
        // Assigning a new map is what notifies mutableStateOf observers; the read-only Map cannot
        // be changed in place.
        statesByPhotoId = statesByPhotoId + (photoId to state)
    }

    fun mergeRestoredStates(states: Map<String, WorkspaceCalorieAnalysisState>) {
        if (states.isEmpty()) return
        // Example: existing ids {a}, restored {a, b} adds only b.
        statesByPhotoId = statesByPhotoId + states.filterKeys { it !in statesByPhotoId }
    }

    fun setAll(states: Map<String, WorkspaceCalorieAnalysisState>) {
        statesByPhotoId = statesByPhotoId + states
    }

    fun remove(photoIds: Iterable<String>) {
        val ids = photoIds.toSet()
        if (ids.isEmpty()) return
        statesByPhotoId = statesByPhotoId.filterKeys { it !in ids }
    }

    /** Keeps only the states whose photo id is in [photoIds]. */
    fun pruneToPhotoIds(photoIds: Set<String>) {
        statesByPhotoId = statesByPhotoId.filterKeys { it in photoIds }
    }
}
