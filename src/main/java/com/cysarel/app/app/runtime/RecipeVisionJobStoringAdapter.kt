/*
 * Implements recipe vision job storing by delegating each snapshot submission to the recipe vision
 * job repository held by the local data graph.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.RecipeVisionJobStoring
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.RecipeVisionJobSnapshotConflictException
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionJobSubmission

internal class RecipeVisionJobStoringAdapter(
    private val localDataGraph: CalbankLocalDataGraph
) : RecipeVisionJobStoring {
    /**
     * A snapshot conflict exception from the repository passes through unchanged, and the
     * annotation declares it for Java callers.
     */
    @Throws(RecipeVisionJobSnapshotConflictException::class)
    override suspend fun submit(snapshot: RecipeVisionJobSnapshot): RecipeVisionJobSubmission =
        localDataGraph.recipeVisionJobLocalRepository.submit(snapshot)
}
