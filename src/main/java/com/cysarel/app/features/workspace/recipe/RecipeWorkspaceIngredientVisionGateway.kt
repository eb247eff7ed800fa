/*
 * Declares the suspend calls the recipe workspace uses to submit a vision job snapshot and to look
 * up local vision jobs and their results. Jobs are found by owner and media key or by owner and
 * request identity.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionOutcome
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.LocalRecipeVisionResult
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.util.UUID

interface RecipeWorkspaceIngredientVisionGateway {
    suspend fun submit(
        snapshot: RecipeVisionJobSnapshot
    ): AuthenticatedRecipeVisionJobSubmissionOutcome?
    suspend fun ingredientJobsForMedia(ownerUserId: UUID, mediaKey: String): List<LocalRecipeVisionJob>
    suspend fun jobFor(ownerUserId: UUID, identity: RecipeVisionRequestIdentity): LocalRecipeVisionJob?
    suspend fun resultFor(job: LocalRecipeVisionJob): LocalRecipeVisionResult?
}
