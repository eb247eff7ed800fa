/*
 * Turns a LocalAnalysisJob into My Day display values: a failed or in-progress view chosen by
 * isFailed, and error details whose diagnostics list is filled only when showDiagnostics is true.
 */
@file:JvmName("MyDayAnalysisJobPresentationKt")

package com.cysarel.app.domain.analysis

fun LocalAnalysisJob.toMyDayAnalysisPresentation(): MyDayAnalysisJobPresentation = if (isFailed) {
    // The failure kind's action takes precedence; failureAction is the fallback when the kind, or
    // its action, is null.
    MyDayAnalysisJobPresentation(
        statusText = "Recognition failed",
        failureMessage = userFacingFailureMessage(),
        primaryAction = failureKind?.presentationAction ?: failureAction,
    )
} else {
    MyDayAnalysisJobPresentation(
        statusText = "Recognizing…",
        failureMessage = null,
        primaryAction = null,
    )
}

fun LocalAnalysisJob.toMyDayAnalysisErrorDetails(showDiagnostics: Boolean): MyDayAnalysisErrorDetails = MyDayAnalysisErrorDetails(
    userMessage = userFacingFailureMessage(),
    diagnostics = if (showDiagnostics) {
        // Each null field is skipped, so the list can be empty even with diagnostics on; entries
        // keep this fixed order.
        buildList {
            failureKind?.let { add(MyDayAnalysisDiagnostic("Failure kind", it.rawValue)) }
            failureCode?.let { add(MyDayAnalysisDiagnostic("Failure code", it)) }
            failureStage?.let { add(MyDayAnalysisDiagnostic("Failure stage", it)) }
            serverCacheState?.let { add(MyDayAnalysisDiagnostic("Server cache state", it)) }
            localCompletionStage?.let { add(MyDayAnalysisDiagnostic("Local completion stage", it)) }
            sourceMediaKey?.let { add(MyDayAnalysisDiagnostic("Source media", it)) }
            failureMessage?.let { add(MyDayAnalysisDiagnostic("Persisted message", it)) }
        }
    } else {
        emptyList()
    },
)
