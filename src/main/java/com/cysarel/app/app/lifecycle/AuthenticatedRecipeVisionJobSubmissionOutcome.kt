/*
 * The closed set of results a recipe vision job submission can end in: skipped without sign-in,
 * rejected with a reason, replayed or in conflict with a stored job, or executed with its outcome.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.RecipeVisionJobExecutionOutcome
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob

sealed interface AuthenticatedRecipeVisionJobSubmissionOutcome {
    data object SkippedNotAuthenticated : AuthenticatedRecipeVisionJobSubmissionOutcome

    data class Rejected(
        val reason: AuthenticatedRecipeVisionJobSubmissionRejection
    ) : AuthenticatedRecipeVisionJobSubmissionOutcome

    data class Replayed(
        val job: LocalRecipeVisionJob
    ) : AuthenticatedRecipeVisionJobSubmissionOutcome

    data class Conflict(
        val job: LocalRecipeVisionJob
    ) : AuthenticatedRecipeVisionJobSubmissionOutcome

    data class Executed(
        val job: LocalRecipeVisionJob,
        val execution: RecipeVisionJobExecutionOutcome
    ) : AuthenticatedRecipeVisionJobSubmissionOutcome
}
