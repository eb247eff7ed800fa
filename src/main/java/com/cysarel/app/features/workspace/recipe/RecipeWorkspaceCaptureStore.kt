/*
 * Declares the storage steps for a recipe capture. prepare turns a source file into prepared
 * assets, which replaceBySourceIdentity and savePrepared then take as input. A separate call
 * records a weight snapshot.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.files.RecognitionPreparedAssets
import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import java.io.File
import java.time.Instant

interface RecipeWorkspaceCaptureStore {
    suspend fun prepare(source: File): RecognitionPreparedAssets

    /**
     * The nullable return means a replacement may yield no record, whereas savePrepared always
     * returns one.
     */
    suspend fun replaceBySourceIdentity(
        sourceIdentity: NormalizedSourceMediaIdentity,
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
    ): WorkspaceDraftPhotoRecord?

    suspend fun savePrepared(
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
        mode: WorkspaceMode,
    ): WorkspaceDraftPhotoRecord

    /**
     * Returns only a Boolean, so callers get no updated record back.
     */
    suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot): Boolean
}
