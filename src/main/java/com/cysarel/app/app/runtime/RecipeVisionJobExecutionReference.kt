/*
 * Exposes recipe vision job execution as a suspend callable that passes a local job to the
 * executor and returns its outcome as is.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.RecipeVisionJobExecutionOutcome
import com.cysarel.app.data.local.RecipeVisionJobExecutor
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob

internal class RecipeVisionJobExecutionReference(
    private val receiver: RecipeVisionJobExecutor
) {
    suspend operator fun invoke(local: LocalRecipeVisionJob): RecipeVisionJobExecutionOutcome =
        receiver.execute(local)
}
