/*
 * Sets a recipe's favorite flag for its owner in two places: a canonical mutation and the local
 * interaction store. Toggling reads the current state and passes its negation to setFavorite,
 * which first checks that the recipe exists, belongs to the caller and, when favoriting, isn't
 * deleted.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import java.time.Instant
import java.util.UUID

class RecipeFavoriteWriteRepository(
    private val database: CalbankDatabase,
    private val interactionStore: RecipeLocalInteractionStore,
) {
    suspend fun toggleFavorite(
        ownerUserId: UUID,
        recipeId: UUID,
        now: Instant = Instant.now(),
    ): RecipeFavoriteWriteResult {
        val key = FavoriteLocalProjectionEntity.key(
            ownerUserId,
            FavoriteCanonicalTargetType.Recipe.wireValue,
            recipeId,
        )
        // The canonical projection wins; the local interaction store is the fallback.
        val current = database.favoriteCanonicalSyncDao().projection(key)?.isFavorite
            ?: interactionStore.isFavorite(ownerUserId, recipeId)
        // With no projection and the store reporting false, current is false, so this call
        // favorites the recipe.
        return setFavorite(ownerUserId, recipeId, !current, now)
    }

    suspend fun setFavorite(
        ownerUserId: UUID,
        recipeId: UUID,
        isFavorite: Boolean,
        now: Instant = Instant.now(),
    ): RecipeFavoriteWriteResult {
        val recipe = database.recipeDao().recipeById(recipeId)?.recipe ?: return RecipeFavoriteWriteResult.Missing
        if (recipe.ownerUserId != ownerUserId) return RecipeFavoriteWriteResult.OwnerMismatch
        // Unfavoriting a deleted recipe is still allowed; only favoriting it reports Missing.
        if (isFavorite && recipe.deletedAt != null) return RecipeFavoriteWriteResult.Missing
        FavoriteCanonicalMutationWriter(database).write(
            ownerUserId = ownerUserId,
            targetType = FavoriteCanonicalTargetType.Recipe,
            targetId = recipeId,
            isFavorite = isFavorite,
            now = now,
        )
        // The store update runs after the canonical write, so a throw from the writer leaves the
        // store unchanged.
        if (isFavorite) interactionStore.addFavorite(ownerUserId, recipeId, now) else interactionStore.removeFavorite(ownerUserId, recipeId)
        return RecipeFavoriteWriteResult.Updated(recipeId, isFavorite)
    }
}
