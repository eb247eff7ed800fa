/*
 * Pairs a user-facing message with diagnostics for an analysis error.
 */
package com.cysarel.app.domain.analysis

data class MyDayAnalysisErrorDetails(
    val userMessage: String,
    val diagnostics: List<MyDayAnalysisDiagnostic>,
)
