/*
 * Wraps a queued barcode request with its acceptance and duplicate flags, and derives four status
 * labels from them.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceBarcodeAnalysisQueueResult(
    val request: WorkspaceBarcodeAnalysisRequest,
    val accepted: Boolean,
    val duplicateMealAlreadyStaged: Boolean,
) {
    val requestStatusLabel: String = WorkspaceBarcodeAnalysisLabels.requestReceived
    /**
     * These body properties are evaluated once at construction, unlike a getter, and the accepted
     * flag affects none of them.
     */
    val queueStatusLabel: String =
        if (request.hasInvalidTotalWeight) {
            WorkspaceBarcodeAnalysisLabels.invalidTotalWeight
        } else {
            WorkspaceBarcodeAnalysisLabels.queuedTask
        }
    val persistenceStatusLabel: String = WorkspaceBarcodeAnalysisLabels.persistedAndSyncStaged
    /**
     * For example, a duplicate flag of true gives "Local My Day insertion staged: already
     * present".
     */
    val localMyDayStatusLabel: String =
        if (duplicateMealAlreadyStaged) {
            "${WorkspaceBarcodeAnalysisLabels.localMyDayInsertionStaged}: already present"
        } else {
            WorkspaceBarcodeAnalysisLabels.localMyDayInsertionStaged
        }
}
