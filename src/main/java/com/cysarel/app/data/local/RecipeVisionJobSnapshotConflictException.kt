package com.cysarel.app.data.local

import com.cysarel.app.domain.workspace.LocalRecipeVisionJob

/** Thrown when a job identity is already associated with a different request snapshot. */
class RecipeVisionJobSnapshotConflictException(
    val existingJob: LocalRecipeVisionJob
) : Exception("Recipe Vision job identity is already associated with a different snapshot.")
