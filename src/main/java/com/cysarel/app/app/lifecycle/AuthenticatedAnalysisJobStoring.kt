/*
 * Stores an analysis job submission for a given owner and reports the outcome.
 */
package com.cysarel.app.app.lifecycle

import java.util.UUID

interface AuthenticatedAnalysisJobStoring {
    suspend fun submit(
        ownerUserId: UUID,
        command: AuthenticatedAnalysisJobSubmissionCommand,
    ): AuthenticatedAnalysisJobStoreResult
}
