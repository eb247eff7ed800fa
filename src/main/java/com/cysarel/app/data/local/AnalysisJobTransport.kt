/*
 * Declares the two suspending calls that send a new food analysis or an edit reanalysis request
 * and return the resulting FoodAnalysisResult.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.FoodAnalysisSubmissionRequest
import com.cysarel.app.data.remote.FoodEditReanalysisRequest
import com.cysarel.app.domain.analysis.FoodAnalysisResult

interface AnalysisJobTransport {
    suspend fun submitFoodAnalysis(request: FoodAnalysisSubmissionRequest): FoodAnalysisResult

    suspend fun submitFoodEditReanalysis(request: FoodEditReanalysisRequest): FoodAnalysisResult
}
