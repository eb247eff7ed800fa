/*
 * Immutable snapshot of a locally saved recipe with its ingredients, timestamps and favorite and
 * shelf state. Three display values are derived from constructor values when each instance is
 * built, so `copy` recomputes them too.
 */
package com.cysarel.app.domain.recipes

import java.time.Instant
import java.util.UUID

data class LocalSavedRecipe(
    val id: UUID,
    val visibleTitle: String,
    val canonicalTitle: String,
    val description: String?,
    val coverImageLocalPath: String?,
    val coverImageRemoteUrl: String?,
    val servings: Int,
    val totalWeightGrams: Double?,
    val source: RecipeSource,
    val ingredients: List<LocalRecipeIngredient>,
    val createdAt: Instant,
    val updatedAt: Instant,
    val isFavorite: Boolean = false,
    val favoriteUpdatedAt: Instant? = null,
    val shelfUsedAt: Instant? = null,
) {
    val ingredientCountText: String = "${ingredients.size} ingredients"

    /**
     * Stays null when no total weight is known; otherwise the formatted number gets a " g" suffix.
     */
    val totalWeightText: String? = totalWeightGrams?.let { total ->
        "${formatRecipeNumber(total)} g"
    }

    /**
     * A null, empty or whitespace-only path counts as having no local cover image.
     */
    val hasLocalCoverImageReference: Boolean = !coverImageLocalPath.isNullOrBlank()
}
