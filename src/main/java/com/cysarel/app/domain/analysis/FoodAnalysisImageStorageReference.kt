package com.cysarel.app.domain.analysis

import java.util.UUID

data class FoodAnalysisImageStorageReference(
    val ownerUserId: UUID,
    val analysisJobId: UUID,
    val format: FoodAnalysisImageFormat = FoodAnalysisImageFormat.Jpeg,
) {
    val bucket: String = DEFAULT_BUCKET
    /**
     * The ids are lowercased; for example, Jpeg gives <owner>/full_analysis/<job>_before.jpg.
     */
    val path: String = "${ownerUserId.toString().lowercase()}/full_analysis/${analysisJobId.toString().lowercase()}_before.${format.fileExtension}"
    val pictureUrl: String = "sb://$bucket/$path"

    companion object {
        const val DEFAULT_BUCKET = "food_images"
    }
}
