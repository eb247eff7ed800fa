/*
 * Turns workspace photos into recognition requests and passes draft edits on to a draft store.
 * Each photo id is first converted to a NormalizedSourceMediaIdentity. If that conversion throws,
 * the call returns null or does nothing instead of raising the error. The records returned by
 * removeForUndo are the ones that restore and discardRemoved take back.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.local.WorkspaceDraftPhotoRecord
import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.features.workspace.WorkspacePhoto
import java.util.UUID

class WorkspaceCalorieCoordinator(
    private val recognition: WorkspaceCalorieRecognitionGateway,
    private val drafts: WorkspaceCalorieDraftStore,
) {
    /**
     * Mirrors the draft store's flag; the coordinator does not check it before delegating.
     */
    val hasDraftStore: Boolean
        get() = drafts.isAvailable

    suspend fun resolveSingle(
        photo: WorkspacePhoto,
        languageCode: String,
    ): WorkspaceFoodRecognitionOutcome? {
        val identity = runCatching { NormalizedSourceMediaIdentity(photo.id) }.getOrNull() ?: return null
        return recognition.resolveSingle(
            photo = WorkspaceFoodPhoto(
                sourceIdentity = identity,
                weightGrams = photo.weightSnapshot?.weightGrams,
                occurredAt = photo.occurredAt,
                captureSource = photo.captureSource,
            ),
            mealId = photo.mealId,
            languageCode = languageCode,
        )
    }

    suspend fun resolvePair(
        before: WorkspacePhoto,
        after: WorkspacePhoto,
        languageCode: String,
        pairId: String,
    ): WorkspaceFoodRecognitionOutcome? {
        val beforeIdentity = runCatching { NormalizedSourceMediaIdentity(before.id) }.getOrNull()
        val afterIdentity = runCatching { NormalizedSourceMediaIdentity(after.id) }.getOrNull()
        // Both identities must parse, or no recognition is attempted for the pair.
        if (beforeIdentity == null || afterIdentity == null) return null
        // The meal id is a name-based UUID built from the pair id, so a given pairId always maps
        // to the same meal id; the photos' own mealId values are not used here.
        return recognition.resolvePair(
            before = WorkspaceFoodPhoto(
                sourceIdentity = beforeIdentity,
                weightGrams = before.weightSnapshot?.weightGrams,
                occurredAt = before.occurredAt,
                captureSource = before.captureSource,
            ),
            after = WorkspaceFoodPhoto(
                sourceIdentity = afterIdentity,
                weightGrams = after.weightSnapshot?.weightGrams,
                occurredAt = after.occurredAt,
                captureSource = after.captureSource,
            ),
            mealId = UUID.nameUUIDFromBytes("workspace-meal-pair:$pairId".toByteArray()),
            languageCode = languageCode,
        )
    }

    suspend fun delete(photoId: String) {
        // An id that cannot be parsed does nothing, and the store's Boolean result is not passed
        // back.
        runCatching { NormalizedSourceMediaIdentity(photoId) }.getOrNull()?.let { drafts.delete(it) }
    }

    /**
     * Duplicate ids are removed first, so each identity is removed once. Ids that fail to parse,
     * or that the store returns no record for, are left out, so the result can be shorter than the
     * input.
     */
    suspend fun removeForUndo(photoIds: List<String>): List<WorkspaceDraftPhotoRecord> =
        photoIds.distinct().mapNotNull { id ->
            val identity = runCatching { NormalizedSourceMediaIdentity(id) }.getOrNull() ?: return@mapNotNull null
            drafts.removeForUndo(identity)
        }

    suspend fun restore(records: List<WorkspaceDraftPhotoRecord>) {
        records.forEach { drafts.restore(it) }
    }

    suspend fun discardRemoved(records: List<WorkspaceDraftPhotoRecord>) {
        records.forEach { drafts.discardRemoved(it) }
    }

    suspend fun updateWeight(snapshot: WorkspaceWeightSnapshot?): Boolean =
        drafts.updateWeight(snapshot)
}
