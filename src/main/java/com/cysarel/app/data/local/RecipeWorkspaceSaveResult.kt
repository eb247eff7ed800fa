/*
 * Carries the UUID identifying the recipe produced by a workspace save.
 */
package com.cysarel.app.data.local

import java.util.UUID

data class RecipeWorkspaceSaveResult(
    val recipeId: UUID,
)
