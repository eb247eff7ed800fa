/*
 * Implements editor persistence by forwarding each call to the draft photo repository, which is
 * non-null here. There is no null branch, so every result and exception comes from the repository.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot

/**
 * Editor persistence decorator over [WorkspaceDraftPhotoRepository].
 */
internal class RepositoryRecipeWorkspaceEditorStore(
    private val repository: WorkspaceDraftPhotoRepository,
) : RecipeWorkspaceEditorStore {
    /**
     * The source identity selects the draft entry, and the name is handed over without trimming or
     * validation.
     */
    override suspend fun updateIngredientNameOverride(
        sourceIdentity: NormalizedSourceMediaIdentity,
        name: String,
    ): Boolean = repository.updateIngredientNameOverride(
        sourceIdentity = sourceIdentity,
        name = name,
    )

    /**
     * Same call as the capture store's weight update, but it has no false fallback for missing
     * storage.
     */
    override suspend fun updateWeight(
        snapshot: WorkspaceWeightSnapshot,
    ): Boolean = repository.updateWeight(snapshot)
}
