/*
 * Applies recipe ingredient edits locally first and then persists them in the background. Each
 * edit updates the photo in the shared collection state and calls onStateInvalidated so observers
 * refresh. It then launches a store call in the given scope. If that call does not return true, it
 * reports an IngredientSave failure through onFeedback, and the local change is kept. An id that
 * cannot form a NormalizedSourceMediaIdentity still gets a local name edit, which is never saved,
 * while a grams edit with such an id is rejected.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.features.workspace.WorkspacePhotoCollectionState
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RecipeWorkspaceEditorAdapter(
    private val collectionState: WorkspacePhotoCollectionState,
    private val store: RecipeWorkspaceEditorStore?,
    private val scope: CoroutineScope,
    private val onStateInvalidated: () -> Unit,
    private val onFeedback: (RecipeWorkspaceFeedback) -> Unit,
) {
    fun updateIngredientName(photoId: String, value: String) {
        val photo =
            collectionState.recipePhotos.firstOrNull { it.id == photoId }
                ?: return
        collectionState.updatePhoto(photo.id) { it.copy(ingredientNameOverride = value) }
        onStateInvalidated()
        val sourceIdentity = sourceIdentity(photoId)
        if (sourceIdentity == null) return
        scope.launch {
            // A null store also counts as a failure, because the safe call yields null rather than
            // true.
            if (store?.updateIngredientNameOverride(sourceIdentity, value) != true) {
                onFeedback(
                    RecipeWorkspaceFeedback.Failed(
                        RecipeWorkspaceFailureReason.IngredientSave,
                        WorkspaceDiagnostic(
                            WorkspaceDiagnosticSource.Recipe,
                            "save_ingredient_name",
                            "Ingredient name persistence returned false.",
                        ),
                    ))
            }
        }
    }

    fun updateIngredientGrams(photoId: String, input: String): Boolean {
        // Commas are read as decimal points, so "12,5" becomes 12.5. Blank, unparsable, NaN,
        // infinite or negative input returns false and changes nothing.
        val value = input.replace(",", ".").toDoubleOrNull()?.takeIf { it.isFinite() && it >= 0.0 } ?: return false
        val photo = collectionState.recipePhotos.firstOrNull { it.id == photoId } ?: return false
        val sourceIdentity = sourceIdentity(photoId) ?: return false
        // The snapshot is marked manual and stable and timestamped now. The same object goes to
        // the collection state and to the store.
        val nextWeight =
            WorkspaceWeightSnapshot(
                sourceIdentity = sourceIdentity,
                weightGrams = value,
                source = WorkspaceWeightSource.Manual,
                capturedAt = Instant.now(),
                stable = true,
            )
        collectionState.updatePhoto(photo.id) { it.copy(weightSnapshot = nextWeight) }
        onStateInvalidated()
        scope.launch {
            if (store?.updateWeight(nextWeight) != true) {
                onFeedback(
                    RecipeWorkspaceFeedback.Failed(
                        RecipeWorkspaceFailureReason.IngredientSave,
                        WorkspaceDiagnostic(
                            WorkspaceDiagnosticSource.Recipe,
                            "save_ingredient_weight",
                            "Ingredient weight persistence returned false.",
                        ),
                    ))
            }
        }
        // True only means the local change was applied; it does not wait for the save to finish.
        return true
    }

    /**
     * Any exception thrown by the identity constructor becomes null here.
     */
    private fun sourceIdentity(photoId: String): NormalizedSourceMediaIdentity? =
        runCatching { NormalizedSourceMediaIdentity(photoId) }.getOrNull()
}
