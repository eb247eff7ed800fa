/*
 * Normalizes typed total-weight text into an optional positive gram value and a status message,
 * all computed once at construction, and wraps the request into a queue result.
 */
package com.cysarel.app.domain.workspace

data class WorkspaceBarcodeAnalysisRequest(
    val sourcePhotoId: String,
    val sourcePhotoLabel: String,
    val rawTotalWeightText: String,
    val captureSourceLabel: String,
    val exifTimePlaceholderLabel: String,
    val localQueueResultLabel: String,
    val entrySurface: WorkspaceBarcodeEntrySurface = WorkspaceBarcodeEntrySurface.Barcode,
) {
    val normalizedTotalWeightText: String = rawTotalWeightText
        .trim()
        .replace(',', '.')
    /**
     * Comma decimals are accepted: " 12,5 " parses to 12.5, while zero, negative, non-numeric or
     * non-finite input such as "NaN" gives null.
     */
    val parsedTotalWeightGrams: Double? = normalizedTotalWeightText
        .toDoubleOrNull()
        ?.takeIf { it.isFinite() && it > 0.0 }
    /**
     * Blank input counts as omitted rather than invalid, so it reaches the else branch below.
     */
    val hasInvalidTotalWeight: Boolean = rawTotalWeightText.isNotBlank() && parsedTotalWeightGrams == null

    val totalWeightStatusLabel: String = when {
        hasInvalidTotalWeight -> "Total weight input is invalid; queueing without total weight."
        parsedTotalWeightGrams != null -> "Parsed total weight: ${formatWorkspaceGrams(parsedTotalWeightGrams)} g"
        else -> "No total weight supplied; queueing without total weight."
    }

    fun toQueueResult(duplicateMealAlreadyStaged: Boolean): WorkspaceBarcodeAnalysisQueueResult =
        WorkspaceBarcodeAnalysisQueueResult(
            this,
            true,
            duplicateMealAlreadyStaged,
        )
}
