/*
 * Stores a recipe vision job snapshot and returns its submission; @Throws exposes the conflict
 * exception to Java callers.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.RecipeVisionJobSnapshotConflictException
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionJobSubmission

fun interface RecipeVisionJobStoring {
    @Throws(RecipeVisionJobSnapshotConflictException::class)
    suspend fun submit(snapshot: RecipeVisionJobSnapshot): RecipeVisionJobSubmission
}
