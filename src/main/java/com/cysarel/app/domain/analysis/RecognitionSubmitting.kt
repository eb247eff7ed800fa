/*
 * Declares a suspending submit of a request with an attempt, returning its analysis result.
 */
package com.cysarel.app.domain.analysis

interface RecognitionSubmitting {
    suspend fun submit(request: RecognitionRequest, attempt: RecognitionAttempt): FoodAnalysisResult
}
