/*
 * Keeps workspace photos and photo pairs as Compose snapshot state, so readers of these properties
 * are notified when they change. Every write to photos passes through a sort by occurredAt, which
 * keeps the list chronological. The mode-filtered views are recomputed from it on each read. Pairs
 * are replaced only through setPhotosAndPairs.
 */
package com.cysarel.app.features.workspace

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cysarel.app.domain.workspace.WorkspaceMode

class WorkspacePhotoCollectionState {
    var photos: List<WorkspacePhoto> by mutableStateOf(emptyList())
        private set

    var photoPairs: List<WorkspacePhotoPair> by mutableStateOf(emptyList())
        private set

    val caloriePhotos: List<WorkspacePhoto>
        get() = photos.filter { it.mode == WorkspaceMode.Calorie }

    val recipePhotos: List<WorkspacePhoto>
        get() = photos.filter { it.mode == WorkspaceMode.Recipe }

    /**
     * The transform may return photos in any order, because the result is re-sorted before it is
     * stored.
     */
    fun updatePhotos(transform: (List<WorkspacePhoto>) -> List<WorkspacePhoto>) {
        photos = transform(photos).chronologicallyOrdered()
    }

    /**
     * An id that matches no photo leaves the list unchanged. If several photos share the id, each
     * of them is transformed.
     */
    fun updatePhoto(
        id: String,
        transform: (WorkspacePhoto) -> WorkspacePhoto,
    ) {
        updatePhotos { current ->
            current.map { photo -> if (photo.id == id) transform(photo) else photo }
        }
    }

    // Photos already held in memory take precedence over restored copies with the same id.
    fun mergeRestoredPhotos(restored: List<WorkspacePhoto>) {
        val existingById = photos.associateBy(WorkspacePhoto::id)
        val restoredIds = restored.map(WorkspacePhoto::id).toSet()
        // Example: current [A, B] and restored [B', C] give [B, C, A] before sorting. B keeps its
        // in-memory copy, C is added, and A survives because it was not restored.
        val merged = restored.map { restoredPhoto ->
            existingById[restoredPhoto.id] ?: restoredPhoto
        } + photos.filterNot { it.id in restoredIds }
        photos = merged.chronologicallyOrdered()
    }

    fun setPhotosAndPairs(
        photos: List<WorkspacePhoto>,
        photoPairs: List<WorkspacePhotoPair>? = null,
    ) {
        this.photos = photos.chronologicallyOrdered()
        // A null photoPairs keeps the existing pairs, whereas an empty list clears them.
        if (photoPairs != null) {
            this.photoPairs = photoPairs
        }
    }

    /**
     * sortedBy is stable, so photos with equal occurredAt keep their relative order.
     */
    private fun List<WorkspacePhoto>.chronologicallyOrdered(): List<WorkspacePhoto> =
        sortedBy(WorkspacePhoto::occurredAt)
}
