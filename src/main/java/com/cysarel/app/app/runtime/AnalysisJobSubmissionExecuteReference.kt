/*
 * Exposes analysis job execution as a suspend callable that hands a local job record to the
 * executor and returns its outcome unchanged.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.AnalysisJobExecutor
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal class AnalysisJobSubmissionExecuteReference(
    private val receiver: AnalysisJobExecutor
) {
    suspend operator fun invoke(local: LocalAnalysisJobRecord): AnalysisJobExecutionOutcome {
        return receiver.execute(local)
    }
}
