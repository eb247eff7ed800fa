/*
 * Gives workspace food analysis a suspend callable that runs a local analysis job record through
 * the executor and returns its outcome unchanged.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.AnalysisJobExecutor
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal class WorkspaceFoodAnalysisExecuteReference(
    private val receiver: AnalysisJobExecutor
) {
    suspend operator fun invoke(local: LocalAnalysisJobRecord): AnalysisJobExecutionOutcome {
        return receiver.execute(local)
    }
}
