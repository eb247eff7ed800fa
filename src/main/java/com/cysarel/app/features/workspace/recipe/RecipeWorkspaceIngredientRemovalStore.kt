/*
 * This suspend contract backs the removal adapter. Remove yields a record or null, restore
 * reverses the removal, and discardRemoved finalizes it after the undo expires.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity

interface RecipeWorkspaceIngredientRemovalStore {
    suspend fun remove(sourceIdentity: NormalizedSourceMediaIdentity): WorkspaceDraftPhotoRecord?

    suspend fun restore(record: WorkspaceDraftPhotoRecord): Boolean

    suspend fun discardRemoved(record: WorkspaceDraftPhotoRecord): Boolean
}
