/*
 * One of three outcomes of submitting an analysis job for an owner: submitted, a conflict carrying
 * a local job record, or rejected with a reason.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.analysis.AnalysisJobSubmission
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

sealed interface AuthenticatedAnalysisJobStoreResult {
    data class Submitted(val submission: AnalysisJobSubmission) : AuthenticatedAnalysisJobStoreResult
    data class Conflict(val job: LocalAnalysisJobRecord) : AuthenticatedAnalysisJobStoreResult
    data class Rejected(val reason: AuthenticatedAnalysisJobSubmissionRejection) : AuthenticatedAnalysisJobStoreResult
}
