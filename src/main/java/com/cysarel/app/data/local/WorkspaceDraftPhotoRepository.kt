/*
 * Persists workspace draft photos through the DAO, one row per normalized source identity, and
 * keeps the prepared image assets on disk in step with those rows. Saving merges new capture data
 * into any existing row for the same identity, while deleting and replacing remove both the row
 * and its assets. Startup restore rebuilds every row from its stored source and drops rows that
 * can no longer be prepared. Removal with undo is split into steps: the row is removed while the
 * assets stay, then either the assets are discarded or the record is reinserted.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.files.RecognitionAssetLifecycle
import com.cysarel.app.data.files.RecognitionPreparedAssets
import com.cysarel.app.data.local.dao.WorkspaceDraftPhotoDao
import com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import java.time.Instant
import java.util.UUID

class WorkspaceDraftPhotoRepository(
    private val dao: WorkspaceDraftPhotoDao,
    private val assets: RecognitionAssetLifecycle,
    private val now: () -> Instant = Instant::now,
) {
    /**
     * Rows are merged by source identity. Creation time, mode and an existing ingredient override
     * survive a re-save, and the arguments apply only when the row has no value of its own. The
     * order index comes from the override, then the existing row, then the DAO's next index.
     */
    suspend fun savePrepared(
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
        weightGrams: Double? = null,
        weightSnapshot: WorkspaceWeightSnapshot? = null,
        mode: WorkspaceMode = WorkspaceMode.Calorie,
        ingredientNameOverride: String? = null,
        orderIndexOverride: Int? = null,
    ): WorkspaceDraftPhotoRecord {
        require(captureSource.isNotBlank()) { "Capture source must not be blank." }
        require(weightGrams == null || weightGrams.isFinite()) { "Weight must be finite." }
        require(weightSnapshot == null || weightSnapshot.sourceIdentity == prepared.sourceIdentity) {
            "Weight snapshot must belong to the prepared photo."
        }
        // This is exact Double equality, so 120.0 and 120.00001 are rejected as disagreeing.
        require(weightGrams == null || weightSnapshot == null || weightGrams == weightSnapshot.weightGrams) {
            "Weight and weight snapshot must agree."
        }
        val sourceIdentity = prepared.sourceIdentity
        val existing = dao.findBySourceIdentity(sourceIdentity.value)
        val entity = WorkspaceDraftPhotoEntity(
            id = existing?.id ?: UUID.nameUUIDFromBytes("workspace-draft:${sourceIdentity.value}".toByteArray()),
            createdAt = existing?.createdAt ?: now(),
            requireNotNull(prepared.aiPreview.localPath),
            requireNotNull(prepared.aiPreview.localPath),
            weight = weightSnapshot?.weightGrams ?: weightGrams,
            modeRawValue = existing?.modeRawValue ?: mode.storageValue,
            ingredientNameOverride =
                existing?.ingredientNameOverride ?: normalizeIngredientNameOverride(ingredientNameOverride),
            captureSourceRawValue = captureSource,
            sourceIdentity = sourceIdentity.value,
            occurredAt = occurredAt,
            orderIndex = orderIndexOverride ?: existing?.orderIndex ?: dao.nextOrderIndex(),
            weightSourceRawValue = weightSnapshot?.source?.rawValue ?: existing?.weightSourceRawValue,
            weightCapturedAt = weightSnapshot?.capturedAt ?: existing?.weightCapturedAt,
            weightStable = weightSnapshot?.stable ?: existing?.weightStable ?: false,
        )
        dao.upsert(entity)
        return entity.toRecord()
    }

    /**
     * Rows whose conversion throws are skipped here but left in the table; only restore deletes
     * them.
     */
    suspend fun currentRecords(): List<WorkspaceDraftPhotoRecord> = dao.all().mapNotNull {
        runCatching { it.toRecord() }.getOrNull()
    }

    suspend fun restore(): List<WorkspaceDraftPhotoRecord> {
        val records = mutableListOf<WorkspaceDraftPhotoRecord>()
        for (entity in dao.all()) {
            // If the stored identity fails validation, the row is deleted and no asset cleanup is
            // attempted, because there is no identity to clean up.
            val identity = runCatching { NormalizedSourceMediaIdentity(entity.sourceIdentity) }.getOrNull()
            if (identity == null) {
                dao.delete(entity.id)
                continue
            }
            runCatching {
                val prepared = assets.prepareFromStoredSource(identity)
                val previewPath = requireNotNull(prepared.aiPreview.localPath)
                val aiPreviewPath = requireNotNull(prepared.aiPreview.localPath)
                // The positional copy replaces the first four constructor fields, keeping id and
                // creation time and taking paths from the freshly prepared assets. The row is
                // written again only if something changed.
                val normalized = entity.copy(entity.id, entity.createdAt, previewPath, aiPreviewPath)
                if (normalized != entity) {
                    dao.upsert(normalized)
                }
                records.add(normalized.toRecord())
            }.onFailure {
                // Drafts whose stored assets can no longer be prepared are dropped; asset cleanup is best effort.
                dao.delete(entity.id)
                runCatching { assets.delete(identity) }
            }
        }
        return records
    }

    suspend fun replaceBySourceIdentity(
        sourceIdentity: NormalizedSourceMediaIdentity,
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
        weightGrams: Double? = null,
        weightSnapshot: WorkspaceWeightSnapshot? = null,
    ): WorkspaceDraftPhotoRecord? {
        // Resolves the id by identity and then defers to replace, so it returns null when no row
        // matches.
        val existing = dao.findBySourceIdentity(sourceIdentity.value) ?: return null
        return replace(
            id = existing.id,
            prepared = prepared,
            occurredAt = occurredAt,
            captureSource = captureSource,
            weightGrams = weightGrams,
            weightSnapshot = weightSnapshot,
        )
    }

    suspend fun replace(
        id: UUID,
        prepared: RecognitionPreparedAssets,
        occurredAt: Instant,
        captureSource: String,
        weightGrams: Double? = null,
        weightSnapshot: WorkspaceWeightSnapshot? = null,
    ): WorkspaceDraftPhotoRecord? {
        val existing = dao.findById(id) ?: return null
        // The position is captured before deletion so the replacement keeps the same slot in the
        // draft order.
        val position = existing.orderIndex
        // The old row and its assets are removed first, so savePrepared normally sees no existing
        // row for the new identity. It then mints a new id and creation time and uses the mode
        // passed from the old row; the old ingredient override is not carried over.
        dao.delete(id)
        assets.delete(NormalizedSourceMediaIdentity(existing.sourceIdentity))
        return savePrepared(
            prepared = prepared,
            occurredAt = occurredAt,
            captureSource = captureSource,
            weightGrams = weightGrams,
            weightSnapshot = weightSnapshot,
            mode = existing.toWorkspaceMode(),
            orderIndexOverride = position,
        )
    }

    suspend fun removeFromDraftKeepAssets(
        sourceIdentity: NormalizedSourceMediaIdentity,
    ): WorkspaceDraftPhotoRecord? {
        val existing = dao.findBySourceIdentity(sourceIdentity.value) ?: return null
        // The record is returned only if the delete actually removed a row. The assets stay on
        // disk so the caller can later call discardRemovedDraft or restoreDraft.
        return existing.takeIf { dao.deleteBySourceIdentity(sourceIdentity.value) != 0 }?.toRecord()
    }

    suspend fun discardRemovedDraft(record: WorkspaceDraftPhotoRecord): Boolean =
        assets.delete(record.sourceIdentity)

    /**
     * Returns false without writing if a row for the identity already exists. Otherwise the
     * original id and order index are reinserted, but creation time is reset to now.
     */
    suspend fun restoreDraft(record: WorkspaceDraftPhotoRecord): Boolean {
        if (dao.findBySourceIdentity(record.sourceIdentity.value) != null) return false
        dao.upsert(
            WorkspaceDraftPhotoEntity(
                id = record.id,
                createdAt = now(),
                record.previewPath,
                record.previewPath,
                weight = record.weightGrams,
                modeRawValue = record.mode.storageValue,
                ingredientNameOverride = record.ingredientNameOverride,
                captureSourceRawValue = record.captureSource,
                sourceIdentity = record.sourceIdentity.value,
                occurredAt = record.occurredAt,
                orderIndex = record.orderIndex,
                weightSourceRawValue = record.weightSnapshot?.source?.rawValue,
                weightCapturedAt = record.weightSnapshot?.capturedAt,
                weightStable = record.weightSnapshot?.stable ?: false,
            ),
        )
        return true
    }

    /**
     * A blank or whitespace-only name normalizes to null and clears the override. The result is
     * true when at least one row was updated.
     */
    suspend fun updateIngredientNameOverride(sourceIdentity: NormalizedSourceMediaIdentity, name: String?): Boolean =
        dao.updateIngredientNameOverride(sourceIdentity.value, normalizeIngredientNameOverride(name)) > 0

    suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot): Boolean = dao.updateWeight(
        sourceIdentity = snapshot.sourceIdentity.value,
        weight = snapshot.weightGrams,
        sourceRawValue = snapshot.source.rawValue,
        capturedAt = snapshot.capturedAt,
        stable = snapshot.stable,
    ) > 0

    /**
     * The row is looked up first so its identity is known for asset deletion. The result reflects
     * only the row lookup, not the outcome of the asset delete.
     */
    suspend fun delete(id: UUID): Boolean {
        val existing = dao.findById(id) ?: return false
        dao.delete(id)
        val identity = NormalizedSourceMediaIdentity(existing.sourceIdentity)
        assets.delete(identity)
        return true
    }

    suspend fun deleteBySourceIdentity(sourceIdentity: NormalizedSourceMediaIdentity): Boolean {
        val count = dao.deleteBySourceIdentity(sourceIdentity.value)
        // Assets are deleted only when a row was actually removed.
        if (count == 0) return false
        assets.delete(sourceIdentity)
        return true
    }

    private fun WorkspaceDraftPhotoEntity.toRecord(): WorkspaceDraftPhotoRecord {
        // A weight snapshot is built only when a weight is stored; with no weight, the snapshot is
        // null even if source metadata remains.
        val weightValue = weight
        return WorkspaceDraftPhotoRecord(
            id = id,
            sourceIdentity = NormalizedSourceMediaIdentity(sourceIdentity),
            occurredAt = occurredAt,
            captureSource = captureSourceRawValue ?: "unknown",
            previewPath = imageLocalPath,
            weightGrams = weightValue,
            weightSnapshot = weightValue?.let {
                WorkspaceWeightSnapshot(
                    sourceIdentity = NormalizedSourceMediaIdentity(sourceIdentity),
                    weightGrams = it,
                    source = runCatching {
                        // A stored "manual" becomes "Manual" before the enum lookup. A null source
                        // defaults to "manual", and any unrecognized value falls back to Manual.
                        // The capture time falls back to occurredAt.
                        WorkspaceWeightSource.valueOf(
                            (weightSourceRawValue ?: "manual").replaceFirstChar { it.uppercase() },
                        )
                    }.getOrDefault(WorkspaceWeightSource.Manual),
                    capturedAt = weightCapturedAt ?: occurredAt,
                    stable = weightStable,
                )
            },
            mode = toWorkspaceMode(),
            ingredientNameOverride = normalizeIngredientNameOverride(ingredientNameOverride),
            orderIndex = orderIndex,
        )
    }

    /**
     * The stored value is trimmed and lowercased before matching, so " Calorie " resolves to
     * Calorie. Unknown values default to Calorie.
     */
    private fun WorkspaceDraftPhotoEntity.toWorkspaceMode(): WorkspaceMode =
        WorkspaceMode.entries.firstOrNull { it.storageValue == modeRawValue.trim().lowercase() }
            ?: WorkspaceMode.Calorie

    /**
     * Trims the input, then maps an empty result to null, so " Rice " becomes "Rice" and "  "
     * becomes null.
     */
    private fun normalizeIngredientNameOverride(value: String?): String? =
        value?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * The stored form is the lowercased enum name, which toWorkspaceMode reverses.
     */
    private val WorkspaceMode.storageValue: String
        get() = name.lowercase()
}
