/*
 * Exception holding a recognition result. Its message is the result's error, or a default naming
 * the trigger.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger

internal class WorkspaceFoodRecognitionException(
    val result: FoodAnalysisResult,
    trigger: FoodRecognitionTrigger,
) : Exception(result.errorMessage ?: "Food recognition failed during $trigger.")
