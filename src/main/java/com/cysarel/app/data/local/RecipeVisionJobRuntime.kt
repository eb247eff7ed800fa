/*
 * Recovers each pending recipe vision job for one owner, one after another in repository order,
 * and pairs each job id with the outcome its recovery returned.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import java.util.UUID

class RecipeVisionJobRuntime(
    private val jobs: RecipeVisionJobLocalRepository,
    private val recovery: RecipeVisionJobRecovering
) {
    suspend fun recoverPending(ownerUserId: UUID): List<RecipeVisionJobRecoveryRun> =
        jobs.pendingJobsForOwner(ownerUserId).map { job: LocalRecipeVisionJob ->
            RecipeVisionJobRecoveryRun(
                jobId = job.id,
                outcome = recovery.recover(job)
            )
        }
}
