/*
 * Submits a recipe vision job snapshot for the signed-in owner and reports one submission outcome.
 * Checks run in order: authentication, owner match, store submission, replay. Only a fresh
 * submission reaches execute.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.RecipeVisionJobExecutionOutcome
import com.cysarel.app.data.local.RecipeVisionJobSnapshotConflictException
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot

class AuthenticatedRecipeVisionJobSubmissionRuntime(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val store: RecipeVisionJobStoring,
    private val execute: suspend (LocalRecipeVisionJob) -> RecipeVisionJobExecutionOutcome
) {
    suspend fun submit(
        snapshot: RecipeVisionJobSnapshot
    ): AuthenticatedRecipeVisionJobSubmissionOutcome {
        val authState = currentAuthState() as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedRecipeVisionJobSubmissionOutcome.SkippedNotAuthenticated
        // Returns before the store is touched when the snapshot names a different owner than the
        // session.
        if (snapshot.ownerUserId != authState.ownerUserId) {
            return AuthenticatedRecipeVisionJobSubmissionOutcome.Rejected(
                reason = AuthenticatedRecipeVisionJobSubmissionRejection.SnapshotOwnerMismatch
            )
        }

        // A conflict exception carries the job already stored, which is returned as Conflict; any
        // other exception from the store still propagates.
        val submission = try {
            store.submit(snapshot)
        } catch (exception: RecipeVisionJobSnapshotConflictException) {
            return AuthenticatedRecipeVisionJobSubmissionOutcome.Conflict(
                job = exception.existingJob
            )
        }
        // A replay returns the stored job without calling execute again.
        if (submission.isReplay) {
            return AuthenticatedRecipeVisionJobSubmissionOutcome.Replayed(
                job = submission.job
            )
        }

        return AuthenticatedRecipeVisionJobSubmissionOutcome.Executed(
            job = submission.job,
            execution = execute(submission.job)
        )
    }
}
