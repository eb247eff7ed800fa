/*
 * Suspendable contract that turns a request, attempt and analysis result into a local completion
 * stage.
 */
package com.cysarel.app.domain.analysis

interface RecognitionCompleting {
    suspend fun complete(
        request: RecognitionRequest,
        attempt: RecognitionAttempt,
        result: FoodAnalysisResult,
    ): RecognitionLocalCompletionStage
}
