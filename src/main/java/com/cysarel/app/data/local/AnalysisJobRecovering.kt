/*
 * Suspending contract to recover one stored analysis job, returning its execution outcome.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

interface AnalysisJobRecovering {
    suspend fun recover(job: LocalAnalysisJobRecord): AnalysisJobExecutionOutcome
}
