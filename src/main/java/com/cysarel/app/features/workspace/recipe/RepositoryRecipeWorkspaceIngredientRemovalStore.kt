/*
 * Maps ingredient removal onto three draft photo repository calls. remove returns the record type
 * that restore and discardRemoved accept, so a caller can keep that record and later pass it to
 * one of them.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity

/**
 * Ingredient-removal decorator over [WorkspaceDraftPhotoRepository], backed
 * by its removal and restore path.
 */
internal class RepositoryRecipeWorkspaceIngredientRemovalStore(
    private val repository: WorkspaceDraftPhotoRepository,
) : RecipeWorkspaceIngredientRemovalStore {
    /**
     * Returns null whenever the repository returns null for this identity.
     */
    override suspend fun remove(
        sourceIdentity: NormalizedSourceMediaIdentity,
    ): WorkspaceDraftPhotoRecord? =
        repository.removeFromDraftKeepAssets(sourceIdentity)

    /**
     * The record given here is forwarded unchanged, and the Boolean result comes from the
     * repository.
     */
    override suspend fun restore(
        record: WorkspaceDraftPhotoRecord,
    ): Boolean = repository.restoreDraft(record)

    /**
     * Forwards the same record type that restore takes to the repository's discard call.
     */
    override suspend fun discardRemoved(
        record: WorkspaceDraftPhotoRecord,
    ): Boolean = repository.discardRemovedDraft(record)
}
