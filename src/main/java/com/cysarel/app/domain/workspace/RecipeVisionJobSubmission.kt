/*
 * Pairs a local recipe vision job with a replay flag.
 */
package com.cysarel.app.domain.workspace

data class RecipeVisionJobSubmission(val job: LocalRecipeVisionJob, val isReplay: Boolean)
