/*
 * Outcome of a favorite write: the recipe's new favorite state, a missing recipe, or an owner
 * mismatch.
 */
package com.cysarel.app.data.local

import java.util.UUID

sealed interface RecipeFavoriteWriteResult {
    data class Updated(
        val recipeId: UUID,
        val isFavorite: Boolean,
    ) : RecipeFavoriteWriteResult

    data object Missing : RecipeFavoriteWriteResult
    data object OwnerMismatch : RecipeFavoriteWriteResult
}
