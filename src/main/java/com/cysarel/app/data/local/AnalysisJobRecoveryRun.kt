/*
 * Records which job, by UUID, a recovery attempt handled and the outcome it produced.
 */
package com.cysarel.app.data.local

import java.util.UUID

data class AnalysisJobRecoveryRun(
    val jobId: UUID,
    val outcome: AnalysisJobExecutionOutcome
)
