/*
 * Declares a suspending step that recovers a stored Recipe Vision job.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.workspace.LocalRecipeVisionJob

interface RecipeVisionJobRecovering {
    suspend fun recover(job: LocalRecipeVisionJob): RecipeVisionRecoveryOutcome
}
