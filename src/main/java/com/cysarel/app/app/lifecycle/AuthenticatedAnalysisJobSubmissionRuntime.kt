/*
 * Gates analysis-job submission on the current auth state and hands the command to the store under
 * the signed-in owner's id. The job runs only when the store accepts the command as a new
 * submission. Rejections, conflicts and replays are mapped to outcomes without execution.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

class AuthenticatedAnalysisJobSubmissionRuntime(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val store: AuthenticatedAnalysisJobStoring,
    private val execute: suspend (LocalAnalysisJobRecord) -> AnalysisJobExecutionOutcome,
) {
    suspend fun submit(
        command: AuthenticatedAnalysisJobSubmissionCommand,
    ): AuthenticatedAnalysisJobSubmissionOutcome {
        // Auth state is read on every call, so a sign-out between calls yields
        // SkippedNotAuthenticated without reaching the store.
        val authState = currentAuthState() as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedAnalysisJobSubmissionOutcome.SkippedNotAuthenticated

        return when (val result = store.submit(authState.ownerUserId, command)) {
            is AuthenticatedAnalysisJobStoreResult.Rejected -> {
                AuthenticatedAnalysisJobSubmissionOutcome.Rejected(result.reason)
            }

            is AuthenticatedAnalysisJobStoreResult.Conflict -> {
                AuthenticatedAnalysisJobSubmissionOutcome.Conflict(result.job)
            }

            is AuthenticatedAnalysisJobStoreResult.Submitted -> {
                // Returning early here means a replayed submission never reaches execute.
                if (result.submission.isReplay) {
                    return AuthenticatedAnalysisJobSubmissionOutcome.Replayed(result.submission.job)
                }

                AuthenticatedAnalysisJobSubmissionOutcome.Executed(
                    job = result.submission.job,
                    execution = execute(result.submission.job),
                )
            }
        }
    }
}
