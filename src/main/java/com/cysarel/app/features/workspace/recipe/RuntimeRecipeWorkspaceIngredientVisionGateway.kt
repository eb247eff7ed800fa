/*
 * Implements the ingredient vision gateway by forwarding every lookup and submission to the app
 * runtime. Arguments pass through unchanged, and nullable runtime results are returned as they
 * are, so null handling stays with callers.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionOutcome
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.LocalRecipeVisionResult
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.util.UUID

/** Production delegate over [CalbankAppRuntime]. */
internal class RuntimeRecipeWorkspaceIngredientVisionGateway(
    private val runtime: CalbankAppRuntime,
) : RecipeWorkspaceIngredientVisionGateway {
    /**
     * Looks up a single job by owner and request identity, and returns null when the runtime
     * returns null.
     */
    override suspend fun jobFor(
        ownerUserId: UUID,
        identity: RecipeVisionRequestIdentity,
    ): LocalRecipeVisionJob? =
        runtime.recipeVisionJob(ownerUserId, identity)

    /**
     * Returns the runtime's list of ingredient jobs for the owner and media key without filtering
     * it.
     */
    override suspend fun ingredientJobsForMedia(
        ownerUserId: UUID,
        mediaKey: String,
    ): List<LocalRecipeVisionJob> =
        runtime.recipeIngredientJobsForMedia(ownerUserId, mediaKey)

    /**
     * Takes a job, such as one from jobFor, and returns the runtime's result for it, possibly
     * null.
     */
    override suspend fun resultFor(
        job: LocalRecipeVisionJob,
    ): LocalRecipeVisionResult? =
        runtime.recipeVisionResult(job)

    /**
     * A null outcome is passed through from the runtime unchanged.
     */
    override suspend fun submit(
        snapshot: RecipeVisionJobSnapshot,
    ): AuthenticatedRecipeVisionJobSubmissionOutcome? =
        runtime.submitAuthenticatedRecipeVisionJob(snapshot)
}
