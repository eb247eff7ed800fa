/*
 * Decides what happens when a dragged workspace photo is dropped: cancel, trash, barcode, or
 * pairing it with another photo as before and after. workspacePhotoDropResult routes on the target
 * id, looks the target up in the given photo list, and asks workspacePairDropRejection to check
 * the two weights. It builds a WorkspacePhotoPair with a repeatable id only when that check
 * passes. The constants give z-order layers for photos and drop controls and the fixed ids of the
 * trash and barcode targets.
 */
package com.cysarel.app.features.workspace

import java.util.UUID

const val WORKSPACE_NORMAL_PHOTO_Z_INDEX = 0f
const val WORKSPACE_DROP_CONTROLS_Z_INDEX = 1f
const val WORKSPACE_DRAGGING_PHOTO_Z_INDEX = 100f
const val WORKSPACE_TRASH_DROP_TARGET_ID = "trash"
const val WORKSPACE_BARCODE_DROP_TARGET_ID = "barcode"

/**
 * Returns a copy placed in the given slot and flagged to wait for its preview; the receiver is
 * left unchanged.
 */
fun WorkspacePhoto.inCapturePreviewSlot(slotId: String): WorkspacePhoto =
    copy(workspaceSlotId = slotId, deferDisplayUntilPreviewReady = true)

// Deterministic name-based UUID, so the same before/after photos always yield the same pair id.
fun workspacePhotoPairId(beforePhotoId: String, afterPhotoId: String): String {
    // The ids keep their before/after order, so swapping the two photos gives a different pair id.
    val rawId = "workspace-pair:$beforePhotoId:$afterPhotoId"
    val uuid = UUID.nameUUIDFromBytes(rawId.toByteArray(Charsets.UTF_8))
    return "pair-v1-$uuid"
}

/**
 * Trash ranks 0, barcode 1, and every other id, such as a photo id, 2.
 */
fun workspacePhotoDropTargetPriority(targetId: String): Int =
    when (targetId) {
        WORKSPACE_TRASH_DROP_TARGET_ID -> 0
        WORKSPACE_BARCODE_DROP_TARGET_ID -> 1
        else -> 2
    }

/**
 * Checks run in order and the first match wins; null means the pair is allowed. For example,
 * before 500.0 and after 520.0 give AfterWeightGreaterThanBefore, while equal weights pass.
 */
fun workspacePairDropRejection(
    beforeWeight: Double?,
    afterWeight: Double?,
): WorkspacePairDropRejection? =
    when {
        beforeWeight == null && afterWeight == null ->
            WorkspacePairDropRejection.BothNotWeighted
        beforeWeight == null ->
            WorkspacePairDropRejection.SourceNotWeighted
        afterWeight == null ->
            WorkspacePairDropRejection.TargetNotWeighted
        // Only the before weight must be positive; an after weight of zero passes.
        beforeWeight <= 0.0 ->
            WorkspacePairDropRejection.SourceWeightNotPositive
        afterWeight > beforeWeight ->
            WorkspacePairDropRejection.AfterWeightGreaterThanBefore
        else -> null
    }

fun workspacePhotoDropResult(
    source: WorkspacePhoto,
    targetId: String?,
    photos: List<WorkspacePhoto>,
): WorkspacePhotoDropResult =
    when {
        targetId == null -> WorkspacePhotoDropResult.Cancelled
        targetId == WORKSPACE_TRASH_DROP_TARGET_ID ->
            WorkspacePhotoDropResult.Trash(photoId = source.id)
        targetId == WORKSPACE_BARCODE_DROP_TARGET_ID ->
            WorkspacePhotoDropResult.Barcode(photoId = source.id)
        // A photo dropped onto itself is rejected before any lookup.
        source.id == targetId -> WorkspacePhotoDropResult.SelfPairRejected
        else -> {
            // A target id missing from photos yields TargetUnavailable rather than an exception.
            val targetPhoto = photos.firstOrNull { photo -> photo.id == targetId }
                ?: return WorkspacePhotoDropResult.PairRejected(
                    reason = WorkspacePairDropRejection.TargetUnavailable,
                )
            // The dragged source is always the before photo and the drop target the after photo.
            val rejection = workspacePairDropRejection(
                beforeWeight = source.weightSnapshot?.weightGrams,
                afterWeight = targetPhoto.weightSnapshot?.weightGrams,
            )
            if (rejection != null) {
                WorkspacePhotoDropResult.PairRejected(reason = rejection)
            } else {
                WorkspacePhotoDropResult.PairPrepared(
                    pair = WorkspacePhotoPair(
                        id = workspacePhotoPairId(
                            beforePhotoId = source.id,
                            afterPhotoId = targetPhoto.id,
                        ),
                        beforePhotoId = source.id,
                        afterPhotoId = targetPhoto.id,
                    ),
                )
            }
        }
    }
