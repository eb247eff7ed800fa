/*
 * Outcome of finalizing an analysis job: Applied carries the job, while Ignored may carry none.
 */
package com.cysarel.app.domain.analysis

sealed interface AnalysisJobFinalization {
    data class Applied(val job: LocalAnalysisJobRecord) : AnalysisJobFinalization

    data class Ignored(val job: LocalAnalysisJobRecord?) : AnalysisJobFinalization
}
