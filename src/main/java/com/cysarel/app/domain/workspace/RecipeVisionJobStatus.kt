/*
 * Names the Pending, Succeeded and Failed states of a recipe vision job.
 */
package com.cysarel.app.domain.workspace

enum class RecipeVisionJobStatus {
    Pending,
    Succeeded,
    Failed
}
