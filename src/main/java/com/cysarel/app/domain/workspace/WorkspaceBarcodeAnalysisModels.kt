/*
 * Builds barcode analysis requests from fixed fixture values and offers four named fixtures. The
 * fixtures differ only in the raw total weight text and the duplicate-meal flag. Each fixture
 * calls defaultWorkspaceBarcodeAnalysisRequest with just a weight text.
 * WorkspaceBarcodeAnalysisQueueResult reads the request's hasInvalidTotalWeight to pick its queue
 * label.
 */
package com.cysarel.app.domain.workspace

/**
 * The default weight text uses a comma as the decimal separator; whether it counts as valid is
 * decided by the request's hasInvalidTotalWeight.
 */
fun defaultWorkspaceBarcodeAnalysisRequest(
    rawTotalWeightText: String = "215,5",
    localQueueResultLabel: String = "Queued full analysis task from workspace barcode path.",
): WorkspaceBarcodeAnalysisRequest {
    // The arguments are positional, so their order must match the WorkspaceBarcodeAnalysisRequest
    // constructor; only the weight text and the queue label vary.
    return WorkspaceBarcodeAnalysisRequest(
        "fixture-barcode-before-001",
        "Barcode source photo local fixture",
        rawTotalWeightText,
        "Capture source: workspace barcode fixture",
        "EXIF time placeholder: fixture capture time",
        localQueueResultLabel,
    )
}

/**
 * Builds a new list on each call. The duplicate fixture writes "215.5" with a dot, unlike the
 * valid fixture's "215,5".
 */
fun workspaceBarcodeAnalysisFixtureRequests(): List<WorkspaceBarcodeAnalysisFixtureRequest> {
    return listOf(
        WorkspaceBarcodeAnalysisFixtureRequest(
            id = "valid-total-weight",
            selectionLabel = "Use valid total weight fixture",
            request = defaultWorkspaceBarcodeAnalysisRequest("215,5"),
            duplicateMealAlreadyStaged = false,
        ),
        WorkspaceBarcodeAnalysisFixtureRequest(
            id = "invalid-total-weight",
            selectionLabel = "Use invalid total weight fixture",
            request = defaultWorkspaceBarcodeAnalysisRequest("abc"),
            duplicateMealAlreadyStaged = false,
        ),
        WorkspaceBarcodeAnalysisFixtureRequest(
            id = "empty-total-weight",
            selectionLabel = "Use empty total weight fixture",
            request = defaultWorkspaceBarcodeAnalysisRequest(""),
            duplicateMealAlreadyStaged = false,
        ),
        WorkspaceBarcodeAnalysisFixtureRequest(
            id = "duplicate-local-meal",
            selectionLabel = "Use duplicate local meal fixture",
            request = defaultWorkspaceBarcodeAnalysisRequest("215.5"),
            duplicateMealAlreadyStaged = true,
        ),
    )
}
