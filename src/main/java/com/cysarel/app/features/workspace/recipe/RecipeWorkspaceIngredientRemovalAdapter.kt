/*
 * Removes a recipe photo from the workspace optimistically. The photo and every before/after pair
 * that references it leave the shared collection state at once, and then the store removal runs in
 * a coroutine on the given scope. If the store throws, is cancelled or returns no record, the
 * photo and its pairs are put back and failure feedback is sent. On success, an undo request is
 * scheduled: undo restores the stored record and then the collection entries, and expiry discards
 * the removed record.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto
import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState
import com.cysarel.app.features.workspace.WorkspacePhotoPair
import com.cysarel.app.features.workspace.WorkspaceUndoDuration
import com.cysarel.app.features.workspace.WorkspaceUndoRequest
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RecipeWorkspaceIngredientRemovalAdapter(
    private val collectionState: WorkspacePhotoCollectionState,
    private val store: RecipeWorkspaceIngredientRemovalStore?,
    private val scope: CoroutineScope,
    private val scheduleUndo: (WorkspaceUndoRequest) -> Unit,
    private val onFeedback: (RecipeWorkspaceFeedback) -> Unit,
) {
    fun remove(photoId: String) {
        scope.launch {
            // The lookup covers only recipePhotos, so the id of a photo in another mode gets
            // IngredientUnavailable, just like an unknown id.
            val photo = collectionState.recipePhotos.firstOrNull { it.id == photoId }
            if (photo == null) {
                onFeedback(RecipeWorkspaceFeedback.Failed(RecipeWorkspaceFailureReason.IngredientUnavailable))
                return@launch
            }
            // runCatching turns an identity constructor that throws into null, so a bad id follows
            // the same failure path as a missing store.
            val identity = runCatching { NormalizedSourceMediaIdentity(photo.id) }.getOrNull()
            if (identity == null || store == null) {
                onFeedback(
                    RecipeWorkspaceFeedback.Failed(
                        RecipeWorkspaceFailureReason.IngredientRemoval,
                        diagnostic = WorkspaceDiagnostic(
                            WorkspaceDiagnosticSource.Recipe,
                            "remove_ingredient",
                            "Ingredient identity or removal store was unavailable.",
                        ),
                    ),
                )
                return@launch
            }
            // The pairs are captured before removeFromCollection drops them, because every restore
            // path needs to add them back.
            val relatedPairs = collectionState.photoPairs.filter { pair ->
                pair.beforePhotoId == photo.id || pair.afterPhotoId == photo.id
            }
            // The photo is removed from the collection before the store call, so the workspace
            // shows the removal while the suspend call runs.
            removeFromCollection(photo.id)
            val record = try {
                store.remove(identity)
            } catch (cancellation: CancellationException) {
                // The collection is restored and the exception is rethrown, so the coroutine still
                // cancels. The broader Exception catch below would otherwise swallow the
                // cancellation as an ordinary failure.
                restoreToCollection(photo, relatedPairs)
                throw cancellation
            } catch (exception: Exception) {
                restoreToCollection(photo, relatedPairs)
                onRemovalFailure(exception.message)
                return@launch
            }
            // A null record is treated like a thrown failure: the photo and its pairs are restored
            // and IngredientRemoval is reported.
            if (record == null) {
                restoreToCollection(photo, relatedPairs)
                onRemovalFailure("Ingredient identity or removal store was unavailable.")
                return@launch
            }
            // The undo and expiry lambdas capture the record, the photo and the pairs from this
            // removal, so they act on this removal only, whenever the scheduler calls them.
            scheduleUndo(
                WorkspaceUndoRequest(
                    duration = WorkspaceUndoDuration.DirectDeletion,
                    onUndo = {
                        val restored = store.restore(record)
                        if (!restored) {
                            // When the store refuses the restore, the collection is left without
                            // the photo and only failure feedback is sent.
                            onFeedback(
                                RecipeWorkspaceFeedback.Failed(
                                    reason = RecipeWorkspaceFailureReason.IngredientRestore,
                                    diagnostic = WorkspaceDiagnostic(
                                        WorkspaceDiagnosticSource.Recipe,
                                        "restore_ingredient",
                                        "Ingredient restoration returned false.",
                                    ),
                                ),
                            )
                            return@WorkspaceUndoRequest
                        }
                        restoreToCollection(photo, relatedPairs)
                        onFeedback(RecipeWorkspaceFeedback.IngredientRemovalUndone)
                    },
                    onExpire = { store.discardRemoved(record) },
                ),
            )
        }
    }

    /**
     * Sends IngredientRemoval feedback with the given detail. The detail is null when the thrown
     * exception had no message.
     */
    private fun onRemovalFailure(detail: String?) {
        onFeedback(
            RecipeWorkspaceFeedback.Failed(
                RecipeWorkspaceFailureReason.IngredientRemoval,
                diagnostic = WorkspaceDiagnostic(
                    WorkspaceDiagnosticSource.Recipe,
                    "remove_ingredient",
                    detail,
                ),
            ),
        )
    }

    private fun removeFromCollection(photoId: String) {
        val nextPhotos = collectionState.photos.filterNot { it.id == photoId }
        val nextPairs = collectionState.photoPairs.filterNot { pair ->
            pair.beforePhotoId == photoId || pair.afterPhotoId == photoId
        }
        collectionState.setPhotosAndPairs(nextPhotos, nextPairs)
    }

    /**
     * The photo is reinserted against the photos current at restore time. The captured pairs are
     * appended after the current pairs.
     */
    private fun restoreToCollection(photo: WorkspacePhoto, pairs: List<WorkspacePhotoPair>) {
        val currentPhotos = collectionState.photos
        val index = photoIndex(photo, currentPhotos)
        collectionState.setPhotosAndPairs(
            photos = currentPhotos.toMutableList().apply { add(index, photo) },
            photoPairs = collectionState.photoPairs + pairs,
        )
    }

    // Inserts before the first later recipe photo, otherwise after all recipe photos.
    private fun photoIndex(photo: WorkspacePhoto, currentPhotos: List<WorkspacePhoto>): Int {
        // Example: with photos [Recipe t=1, Recipe t=5, Before], a photo at t=3 goes to index 1. A
        // photo at t=9 finds no later recipe photo and falls through to the count.
        val insertion = currentPhotos.indexOfFirst { existing ->
            existing.mode == WorkspaceMode.Recipe && existing.occurredAt > photo.occurredAt
        }
        if (insertion >= 0) return insertion
        // The fallback is the number of recipe photos. In the example above this is 2, which
        // places the photo before the non-recipe photo.
        return minOf(currentPhotos.count { it.mode == WorkspaceMode.Recipe }, currentPhotos.size)
    }
}
