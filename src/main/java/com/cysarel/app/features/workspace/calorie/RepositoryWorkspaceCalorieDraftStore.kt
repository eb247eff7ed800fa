/*
 * Adapts an optional draft-photo repository to the calorie draft store, forwarding each call and
 * turning a missing repository into false, or null for undo removal.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot

internal class RepositoryWorkspaceCalorieDraftStore(
    private val repository: WorkspaceDraftPhotoRepository?,
) : WorkspaceCalorieDraftStore {
    /**
     * Fixed at construction, since the repository reference never changes afterwards.
     */
    override val isAvailable: Boolean = repository != null
    override suspend fun delete(sourceIdentity: NormalizedSourceMediaIdentity) = repository?.deleteBySourceIdentity(sourceIdentity) == true
    /**
     * Passes the repository's result through unchanged, so callers get null when no repository
     * exists.
     */
    override suspend fun removeForUndo(sourceIdentity: NormalizedSourceMediaIdentity) = repository?.removeFromDraftKeepAssets(sourceIdentity)
    override suspend fun restore(record: WorkspaceDraftPhotoRecord) = repository?.restoreDraft(record) == true
    override suspend fun discardRemoved(record: WorkspaceDraftPhotoRecord) = repository?.discardRemovedDraft(record) == true
    /**
     * A null snapshot yields false without touching the repository.
     */
    override suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot?) = snapshot != null && repository?.updateWeight(snapshot) == true
}
