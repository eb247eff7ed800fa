/*
 * Wraps the two request kinds an analysis job can execute, a new food analysis or an edit
 * reanalysis, so callers can match them exhaustively.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.FoodAnalysisSubmissionRequest
import com.cysarel.app.data.remote.FoodEditReanalysisRequest

sealed interface AnalysisJobExecutableRequest {
    data class FoodAnalysis(val request: FoodAnalysisSubmissionRequest) : AnalysisJobExecutableRequest
    data class FoodEditReanalysis(val request: FoodEditReanalysisRequest) : AnalysisJobExecutableRequest
}
