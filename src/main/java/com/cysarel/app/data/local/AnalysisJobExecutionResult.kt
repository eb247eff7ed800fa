/*
 * Holds a job's execution outcome plus an optional analysis result and diagnostic message, both
 * null by default.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.FoodAnalysisResult

data class AnalysisJobExecutionResult(
    val outcome: AnalysisJobExecutionOutcome,
    val foodAnalysisResult: FoodAnalysisResult? = null,
    val diagnosticMessage: String? = null
)
