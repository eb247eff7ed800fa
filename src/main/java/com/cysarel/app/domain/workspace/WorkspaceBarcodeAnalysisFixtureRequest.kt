/*
 * Pairs a barcode analysis request with an id, a selection label and a duplicate-meal flag.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceBarcodeAnalysisFixtureRequest(
    val id: String,
    val selectionLabel: String,
    val request: WorkspaceBarcodeAnalysisRequest,
    val duplicateMealAlreadyStaged: Boolean,
)
