/*
 * Sends recipe workspace capture persistence to two repositories: preparing a source file uses the
 * asset repository, while saving, replacing and weight updates use the draft photo repository,
 * which may be null. The prepared assets returned by prepare are what savePrepared and
 * replaceBySourceIdentity persist, so prepare comes first.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.RecognitionPreparedAssets
import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import java.io.File
import java.time.Instant

/**
 * Recipe workspace capture persistence decorator over the existing
 * [RecognitionAssetRepository] and [WorkspaceDraftPhotoRepository].
 */
internal class RepositoryRecipeWorkspaceCaptureStore(
    private val assets: RecognitionAssetRepository,
    private val drafts: WorkspaceDraftPhotoRepository?,
) : RecipeWorkspaceCaptureStore {
    /**
     * Uses only the asset repository, so it still works when draft storage is null.
     */
    override suspend fun prepare(
        source: File,
    ): RecognitionPreparedAssets = assets.prepare(source)

    /**
     * Throws IllegalArgumentException through requireNotNull when draft storage is null, where the
     * other draft methods return null or false.
     */
    override suspend fun savePrepared(
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
        mode: WorkspaceMode,
    ): WorkspaceDraftPhotoRecord = requireNotNull(drafts) {
        "Workspace photo storage is unavailable."
    }.savePrepared(
        prepared = prepared,
        occurredAt = occurredAt,
        captureSource = captureSource,
        mode = mode,
    )

    /**
     * Also returns null when draft storage is null, so a null result is ambiguous.
     */
    override suspend fun replaceBySourceIdentity(
        sourceIdentity: NormalizedSourceMediaIdentity,
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
    ): WorkspaceDraftPhotoRecord? = drafts?.replaceBySourceIdentity(
        sourceIdentity = sourceIdentity,
        prepared = prepared,
        occurredAt = occurredAt,
        captureSource = captureSource,
    )

    /**
     * Returns false when draft storage is null, as well as when the repository returns false.
     */
    override suspend fun updateWeight(
        snapshot: WorkspaceWeightSnapshot,
    ): Boolean = drafts?.updateWeight(snapshot) ?: false
}
