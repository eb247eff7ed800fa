/*
 * Abstracts turning a stored recipe vision job into an executable request.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.workspace.LocalRecipeVisionJob

internal interface RecipeVisionJobRequestBuilding {
    suspend fun build(job: LocalRecipeVisionJob): RecipeVisionExecutableRequest
}
