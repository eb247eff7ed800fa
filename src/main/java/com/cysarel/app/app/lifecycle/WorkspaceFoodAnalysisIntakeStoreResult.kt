/*
 * Models the three outcomes of storing an intake command: a submission was made, an existing job
 * conflicts, or the command was refused with a reason.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.analysis.AnalysisJobSubmission
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

sealed interface WorkspaceFoodAnalysisIntakeStoreResult {
    data class Submitted(
        val submission: AnalysisJobSubmission,
    ) : WorkspaceFoodAnalysisIntakeStoreResult

    data class Conflict(val job: LocalAnalysisJobRecord) : WorkspaceFoodAnalysisIntakeStoreResult

    data class Rejected(val reason: WorkspaceFoodAnalysisIntakeRejection) : WorkspaceFoodAnalysisIntakeStoreResult
}
