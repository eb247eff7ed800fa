/*
 * Stores an analysis job's image and returns its storage reference; both overloads suspend.
 */
package com.cysarel.app.domain.analysis

import java.util.UUID

interface FoodAnalysisImageStorageGateway {
    suspend fun ensureUploaded(
        ownerUserId: UUID,
        analysisJobId: UUID,
        mediaKey: String,
    ): FoodAnalysisImageStorageReference

    /**
     * By default this ignores pictureUrl and delegates to the three-argument overload;
     * implementations may override it.
     */
    suspend fun ensureUploaded(
        ownerUserId: UUID,
        analysisJobId: UUID,
        mediaKey: String,
        pictureUrl: String,
    ): FoodAnalysisImageStorageReference = ensureUploaded(
        ownerUserId = ownerUserId,
        analysisJobId = analysisJobId,
        mediaKey = mediaKey,
    )
}
