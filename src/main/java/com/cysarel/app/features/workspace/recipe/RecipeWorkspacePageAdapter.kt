/*
 * Applies the result of a photo capture to the shared photo collection and passes any feedback to
 * the callback. The entry with the temporary photo id is removed in both cases. A failure only
 * removes it and reports feedback. An import also removes the optional replacement target, then
 * puts the imported photo in the target's position or at the end.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState
import com.cysarel.app.features.workspace.WorkspacePhotoRecipeIntakeAdapter
import com.cysarel.app.features.workspace.inCapturePreviewSlot

class RecipeWorkspacePageAdapter internal constructor(
    private val collectionState: WorkspacePhotoCollectionState,
    private val onFeedback: (RecipeWorkspaceFeedback) -> Unit,
) : WorkspacePhotoRecipeIntakeAdapter {
    override fun applyCaptureResult(
        result: RecipeWorkspaceCaptureResult,
        temporaryPhotoId: String,
        replacementTargetId: String?,
    ) {
        when (result) {
            is RecipeWorkspaceCaptureResult.Failed -> {
                // Failed always carries feedback, so it is reported after the temporary entry is
                // dropped.
                collectionState.updatePhotos { current ->
                    current.filterNot { photo -> photo.id == temporaryPhotoId }
                }
                onFeedback(result.feedback)
            }
            is RecipeWorkspaceCaptureResult.Imported -> {
                val current = collectionState.photos
                val replacementTarget = replacementTargetId?.let { targetId ->
                    current.firstOrNull { it.id == targetId }
                }
                // Int.MAX_VALUE means there is no target to replace. For example, in [a, target,
                // b, tmp] the target is at index 1. Filtering leaves [a, b], and the imported
                // photo goes in at 1, giving [a, new, b].
                val replacementIndex = replacementTarget
                    ?.let(current::indexOf)
                    ?: Int.MAX_VALUE
                // The imported photo keeps the replaced photo's slot id. When the target id is
                // null or not found, the temporary id is used as the slot.
                val workspaceSlotId = replacementTarget?.workspaceSlotId ?: temporaryPhotoId
                val next = current
                    .filterNot { photo ->
                        photo.id == temporaryPhotoId || (replacementTargetId != null && photo.id == replacementTargetId)
                    }
                    .toMutableList()
                    .apply {
                        // Put the imported photo where the replaced one was, otherwise append it.
                        if (replacementIndex != Int.MAX_VALUE && replacementIndex < size) {
                            add(
                                replacementIndex.coerceAtLeast(0),
                                result.photo.inCapturePreviewSlot(workspaceSlotId),
                            )
                        } else {
                            add(result.photo.inCapturePreviewSlot(workspaceSlotId))
                        }
                    }
                // The list built from the earlier snapshot is written back in one call.
                collectionState.setPhotosAndPairs(next)
                // Import feedback is optional and is passed on only when it is present.
                result.feedback?.let(onFeedback)
            }
        }
    }

}
