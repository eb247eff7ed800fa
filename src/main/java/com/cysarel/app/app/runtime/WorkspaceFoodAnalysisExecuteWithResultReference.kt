/*
 * Gives workspace food analysis a callable that runs a local analysis job through the executor's
 * executeWithResult, returning an execution result instead of the outcome type that the plain
 * execute variant returns.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.AnalysisJobExecutionResult
import com.cysarel.app.data.local.AnalysisJobExecutor
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal class WorkspaceFoodAnalysisExecuteWithResultReference(
    private val receiver: AnalysisJobExecutor
) {
    suspend operator fun invoke(local: LocalAnalysisJobRecord): AnalysisJobExecutionResult {
        return receiver.executeWithResult(local)
    }
}
