/*
 * Suspending operations the recognition flow relies on: a cache lookup by media identity and time
 * that may return null, saving instant nutrition, and two analysis queues.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant

interface WorkspaceFoodRecognitionPorts {
    suspend fun readCached(
        sourceIdentity: NormalizedSourceMediaIdentity,
        now: Instant
    ): FoodAnalysisResult?

    suspend fun persistInstant(
        request: RecognitionRequest,
        nutrition: WorkspaceInstantNutrition
    )

    suspend fun enqueueFullAnalysis(request: RecognitionRequest)

    suspend fun enqueueDeferredPair(request: RecognitionRequest)
}
