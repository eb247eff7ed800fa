/*
 * Results of executing an analysis job, including being ignored or deferred for later recovery.
 */
package com.cysarel.app.data.local

sealed interface AnalysisJobExecutionOutcome {
    data object Ignored : AnalysisJobExecutionOutcome
    data object DeferredForRecovery : AnalysisJobExecutionOutcome
    data object Completed : AnalysisJobExecutionOutcome
    data object Failed : AnalysisJobExecutionOutcome
}
