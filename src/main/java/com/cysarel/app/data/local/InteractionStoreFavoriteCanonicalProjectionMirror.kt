/*
 * Mirrors one owner's canonical favorite projection into the food and recipe stores. Only rows
 * marked favorite are kept, split by target type wire value, and rows of any other type are
 * dropped. Each store's id set is replaced before addFavorite runs for each row with its
 * updatedAt.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import java.util.UUID

/** Writes the canonical favorite projection into the local interaction stores. */
class InteractionStoreFavoriteCanonicalProjectionMirror(
    private val food: MyDayLocalInteractionStore,
    private val recipe: RecipeLocalInteractionStore,
) : FavoriteCanonicalProjectionMirror {
    override fun replace(owner: UUID, projections: List<FavoriteLocalProjectionEntity>) {
        val foodRows = projections.filter { it.targetType == FavoriteCanonicalTargetType.Food.wireValue && it.isFavorite }
        val recipeRows = projections.filter { it.targetType == FavoriteCanonicalTargetType.Recipe.wireValue && it.isFavorite }
        // The linked set drops duplicate target ids but keeps their projection order.
        food.replaceFavoriteFoodIds(owner, foodRows.mapTo(linkedSetOf()) { it.targetId })
        recipe.replaceFavoriteRecipeIds(owner, recipeRows.mapTo(linkedSetOf()) { it.targetId })
        foodRows.forEach { food.addFavorite(owner, it.targetId, it.updatedAt) }
        recipeRows.forEach { recipe.addFavorite(owner, it.targetId, it.updatedAt) }
    }
}
