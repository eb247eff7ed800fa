/*
 * Lists the outcomes of dropping a dragged workspace photo: trash, barcode, cancelled, a rejected
 * self-pair, a pair rejected with a reason, or a prepared pair.
 */
package com.cysarel.app.features.workspace

sealed interface WorkspacePhotoDropResult {
    data class Trash(val photoId: String) : WorkspacePhotoDropResult

    data class Barcode(val photoId: String) : WorkspacePhotoDropResult

    data object Cancelled : WorkspacePhotoDropResult

    data object SelfPairRejected : WorkspacePhotoDropResult

    data class PairRejected(val reason: WorkspacePairDropRejection) : WorkspacePhotoDropResult

    data class PairPrepared(val pair: WorkspacePhotoPair) : WorkspacePhotoDropResult
}
