/*
 * Outcomes of a food favorite write: Updated carries the food and its new flag, while Missing and
 * OwnerMismatch mean nothing was written.
 */
package com.cysarel.app.data.local

import java.util.UUID

sealed interface FoodFavoriteWriteResult {
    data class Updated(
        val foodId: UUID,
        val isFavorite: Boolean,
    ) : FoodFavoriteWriteResult

    data object Missing : FoodFavoriteWriteResult
    data object OwnerMismatch : FoodFavoriteWriteResult
}
