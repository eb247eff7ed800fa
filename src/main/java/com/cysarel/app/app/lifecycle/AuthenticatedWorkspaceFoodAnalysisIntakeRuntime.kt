/*
 * Gates food-analysis intake on sign-in, stores the command under the signed-in owner's id, and
 * maps the store's answer to an outcome. Rejected and Conflict results pass straight through. A
 * Submitted result triggers the stored-job callback and then leads either to execution or to a
 * Replayed outcome. submit and retry share one path and differ only in whether a stored replay may
 * run again.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.AnalysisJobExecutionResult
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

/**
 * By default executeWithResult wraps the outcome of execute in an AnalysisJobExecutionResult with
 * its other fields at their defaults, and verifyLocalCompletion accepts every job, so a Succeeded
 * replay counts as completed.
 */
class AuthenticatedWorkspaceFoodAnalysisIntakeRuntime(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val store: WorkspaceFoodAnalysisIntakeStoring,
    private val execute: suspend (LocalAnalysisJobRecord) -> AnalysisJobExecutionOutcome,
    private val executeWithResult: suspend (
        LocalAnalysisJobRecord,
    ) -> AnalysisJobExecutionResult = { record ->
        AnalysisJobExecutionResult(execute(record))
    },
    private val verifyLocalCompletion: suspend (LocalAnalysisJobRecord) -> Boolean = { true },
) {
    suspend fun submit(
        command: WorkspaceFoodAnalysisIntakeCommand,
        onJobStored: suspend (LocalAnalysisJobRecord) -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
        return submitInternal(
            command = command,
            onJobStored = onJobStored,
            executeReplay = false,
        )
    }

    suspend fun retry(
        command: WorkspaceFoodAnalysisIntakeCommand,
        onJobStored: suspend (LocalAnalysisJobRecord) -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome = submitInternal(
        command = command,
        onJobStored = onJobStored,
        executeReplay = true,
    )

    private suspend fun submitInternal(
        command: WorkspaceFoodAnalysisIntakeCommand,
        onJobStored: suspend (LocalAnalysisJobRecord) -> Unit,
        executeReplay: Boolean,
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
        // Any state other than Authenticated ends the call before the store is touched.
        val authenticatedState = currentAuthState() as? AuthenticatedSyncState.Authenticated ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
            .SkippedNotAuthenticated
        return when (val storeResult = store.submit(authenticatedState.ownerUserId, command)) {
            is WorkspaceFoodAnalysisIntakeStoreResult.Rejected -> AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Rejected(storeResult.reason)
            is WorkspaceFoodAnalysisIntakeStoreResult.Conflict -> AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Conflict(storeResult.job)
            is WorkspaceFoodAnalysisIntakeStoreResult.Submitted -> {
                // The callback runs before any execution, so callers see the stored job before the
                // analysis starts.
                onJobStored(storeResult.submission.job)
                // Verification is consulted only for jobs already marked Succeeded, because &&
                // short-circuits and other statuses never call verifyLocalCompletion.
                val completedLocally = storeResult.submission.job.status ==
                    AnalysisJobStatus.Succeeded &&
                    verifyLocalCompletion(storeResult.submission.job)
                // A replayed job is executed again only on retry when it isn't verified as completed locally.
                if (storeResult.submission.isReplay && (!executeReplay || completedLocally)) {
                    // For example, submit of a replay always lands here. Retry of a replay lands
                    // here only when its job is Succeeded and verified, while a replay in any
                    // other status is executed again.
                    AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Replayed(storeResult.submission.job)
                } else {
                    val executionResult = executeWithResult(storeResult.submission.job)
                    AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed(
                        job = storeResult.submission.job,
                        execution = executionResult.outcome,
                        foodAnalysisResult = executionResult.foodAnalysisResult,
                        diagnosticMessage = executionResult.diagnosticMessage,
                    )
                }
            }
        }
    }
}
