/*
 * Results that AuthenticatedAnalysisJobSubmissionRuntime.submit returns for one command; callers
 * branch on the variant with an exhaustive when.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

sealed interface AuthenticatedAnalysisJobSubmissionOutcome {
    data object SkippedNotAuthenticated : AuthenticatedAnalysisJobSubmissionOutcome

    data class Rejected(
        val reason: AuthenticatedAnalysisJobSubmissionRejection,
    ) : AuthenticatedAnalysisJobSubmissionOutcome

    data class Conflict(
        val job: LocalAnalysisJobRecord,
    ) : AuthenticatedAnalysisJobSubmissionOutcome

    /**
     * The store reported the submission as a replay, so the job comes back without execute being
     * called.
     */
    data class Replayed(
        val job: LocalAnalysisJobRecord,
    ) : AuthenticatedAnalysisJobSubmissionOutcome

    /**
     * The only variant where execute ran; execution holds what it returned for job.
     */
    data class Executed(
        val job: LocalAnalysisJobRecord,
        val execution: AnalysisJobExecutionOutcome,
    ) : AuthenticatedAnalysisJobSubmissionOutcome
}
