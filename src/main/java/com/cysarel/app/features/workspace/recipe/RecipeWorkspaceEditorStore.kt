/*
 * Declares the suspending persistence calls for ingredient name overrides and weights. The editor
 * adapter treats any result other than true as an IngredientSave failure.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot

interface RecipeWorkspaceEditorStore {
    suspend fun updateIngredientNameOverride(sourceIdentity: NormalizedSourceMediaIdentity, name: String): Boolean
    suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot): Boolean
}
