/*
 * Completes the durable-enqueue deferred with null, so whoever awaits it resumes without an intake
 * outcome, then runs the job-stored callback.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import kotlinx.coroutines.CompletableDeferred

internal suspend fun storeWorkspaceCaloriePhotoOutcome(
    durableEnqueue: CompletableDeferred<AuthenticatedWorkspaceFoodAnalysisIntakeOutcome?>,
    onJobStored: suspend () -> Unit,
) {
    durableEnqueue.complete(null)
    onJobStored()
}
