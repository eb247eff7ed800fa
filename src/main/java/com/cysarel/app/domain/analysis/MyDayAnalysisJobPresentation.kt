/*
 * Display state for a recognition job; a null failure message means in progress, and any other
 * value means failed.
 */
package com.cysarel.app.domain.analysis

data class MyDayAnalysisJobPresentation(
    val statusText: String,
    val failureMessage: String?,
    val primaryAction: LocalAnalysisFailureAction?,
) {
    val isInProgress: Boolean
        get() = failureMessage == null

    val isFailed: Boolean
        get() = failureMessage != null
}
