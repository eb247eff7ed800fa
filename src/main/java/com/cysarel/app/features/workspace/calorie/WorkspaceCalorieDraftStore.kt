/*
 * Sets out the draft-photo storage operations the coordinator delegates to; each is a suspend
 * function that reports success as a Boolean.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot

interface WorkspaceCalorieDraftStore {
    val isAvailable: Boolean

    suspend fun delete(sourceIdentity: NormalizedSourceMediaIdentity): Boolean

    /**
     * Returns the removed record, or null, so that the record can later be passed to restore or
     * discardRemoved.
     */
    suspend fun removeForUndo(sourceIdentity: NormalizedSourceMediaIdentity): WorkspaceDraftPhotoRecord?

    suspend fun restore(record: WorkspaceDraftPhotoRecord): Boolean

    suspend fun discardRemoved(record: WorkspaceDraftPhotoRecord): Boolean

    suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot?): Boolean
}
