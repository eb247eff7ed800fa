/*
 * Holds a complete list of recipe states plus a checkpoint value.
 */
package com.cysarel.app.domain.recipes

data class RecipeCanonicalSnapshot(
    val checkpoint: Long,
    val recipes: List<RecipeCanonicalChange>,
)
