/*
 * Carries one recipe's canonical aggregate at a given change id and revision, with its
 * RecipeLwwStamp.
 */
package com.cysarel.app.domain.recipes

import java.util.UUID

data class RecipeCanonicalChange(
    val changeId: Long,
    val recipeId: UUID,
    val revision: Long,
    val stamp: RecipeLwwStamp,
    val aggregate: RecipeCanonicalAggregate,
)
