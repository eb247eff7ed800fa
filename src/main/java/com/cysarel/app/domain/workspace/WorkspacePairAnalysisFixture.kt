/*
 * Describes one pair-analysis branch for two photos and, when a cached recognition is present,
 * works out its nutrition at construction. Both derived fields come from cachedRecognition: it
 * picks the hit or missing label, and a null recognition leaves instantResult null.
 */
package com.cysarel.app.domain.workspace

data class WorkspacePairAnalysisFixture(
    val branchState: WorkspacePairBranchState,
    val beforePhotoId: String,
    val afterPhotoId: String,
    val beforeGrams: Double,
    val afterGrams: Double,
    val cachedRecognition: WorkspacePairCachedRecognition?,
    val cloudContract: WorkspacePairBeforeImageCloudContract = WorkspacePairBeforeImageCloudContract(),
) {
    val cacheStatusLabel: String =
        if (cachedRecognition == null) {
            WorkspacePairAnalysisLabels.cachedRecognitionMissing
        } else {
            WorkspacePairAnalysisLabels.cachedRecognitionHit
        }

    val instantResult: WorkspacePairInstantNutritionResult? =
        cachedRecognition?.let {
            calculateWorkspacePairInstantNutrition(
                beforeGrams = beforeGrams,
                afterGrams = afterGrams,
                recognition = it,
            )
        }
}
