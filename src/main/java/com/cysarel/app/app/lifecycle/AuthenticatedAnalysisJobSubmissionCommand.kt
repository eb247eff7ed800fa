/*
 * Bundles a job kind, idempotency key and input snapshot; the owner's id is passed separately to
 * submit.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.AnalysisJobKind

data class AuthenticatedAnalysisJobSubmissionCommand(
    val kind: AnalysisJobKind,
    val idempotencyKey: String,
    val inputSnapshot: AnalysisJobInputSnapshot,
)
