/*
 * Describes one recipe write as an operation id, target recipe, JSON payload and stamp.
 */
package com.cysarel.app.domain.recipes

import java.util.UUID

data class RecipeCanonicalMutationRequest(
    val operationId: UUID,
    val recipeId: UUID,
    val payloadJson: String,
    val stamp: RecipeLwwStamp,
)
