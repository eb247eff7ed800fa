/*
 * Gathers the fixed display strings for the pair-analysis screens, including statements of which
 * backend and storage actions a fixture does not take.
 */
package com.cysarel.app.domain.workspace

object WorkspacePairAnalysisLabels {
    const val title = "WORK-005 Pair analysis fixture"
    const val fixture = "Pair-photo instant/deferred analysis local fixture"
    const val floatingCalorieCue = "Floating calorie cue local fixture"
    const val pairFireworks = "Pair fireworks local fixture"
    /**
     * These two labels are picked by WorkspacePairAnalysisFixture.cacheStatusLabel depending on
     * whether a cached recognition exists.
     */
    const val cachedRecognitionHit = "Cached recognition hit"
    const val cachedRecognitionMissing = "Cached recognition missing"
    const val consumedGrams = "Consumed grams"
    const val noRecognitionBackendRequest = "No recognition backend request"
    const val noFoodAnalysisWorkerStarted = "No FoodAnalysisWorker started"
    const val noCloudSyncTaskStaged = "No cloud sync task staged"
    const val noRoomSchemaChange = "No Room schema change"
    const val noAuthSessionMutation = "No auth session mutation"
    const val noSupabaseStorageUpload = "No Supabase Storage upload"
    /**
     * Shown as literal text; the angle-bracket parts are never substituted by this code.
     */
    const val beforeImagePathShape = "<user-id>/full_analysis/<idempotency>_before.jpg"
    const val foodImagesBucketPlaceholder = "food-images bucket placeholder"
    const val beforeImageCloudContractDeferred = "Before image cloud contract deferred"
}
