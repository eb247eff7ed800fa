/*
 * Removes a saved recipe draft's photos from the shared photo collection, along with every pair
 * whose before or after photo is one of them, in a single setPhotosAndPairs call.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState

class RecipeWorkspaceSubmitAdapter(
    private val collectionState: WorkspacePhotoCollectionState
) {
    fun clearSavedRecipeDraft(recipePhotoIds: Set<String>) {
        // An empty id set leaves the collection untouched.
        if (recipePhotoIds.isEmpty()) return
        collectionState.setPhotosAndPairs(
            collectionState.photos.filter { it.id !in recipePhotoIds },
            collectionState.photoPairs.filterNot {
                it.beforePhotoId in recipePhotoIds || it.afterPhotoId in recipePhotoIds
            }
        )
    }
}
