/*
 * Sets or flips a user's favorite flag on a food, checking first that the food exists and belongs
 * to that user. toggleFavorite reads the current flag and passes its inverse to setFavorite.
 * setFavorite writes the change through FavoriteCanonicalMutationWriter and then mirrors it into
 * the interaction store.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import java.time.Instant
import java.util.UUID

class FoodFavoriteWriteRepository(
    private val database: CalbankDatabase,
    private val interactionStore: MyDayLocalInteractionStore,
) {
    suspend fun toggleFavorite(
        ownerUserId: UUID,
        foodId: UUID,
        now: Instant = Instant.now(),
    ): FoodFavoriteWriteResult {
        // A stored projection row wins even if the interaction store disagrees; the store is
        // consulted only when no row exists for this key.
        val isCurrentlyFavorite = database.favoriteCanonicalSyncDao().projection(
            FavoriteLocalProjectionEntity.key(
                ownerUserId = ownerUserId,
                targetType = FavoriteCanonicalTargetType.Food.wireValue,
                targetId = foodId,
            ),
        )?.isFavorite ?: interactionStore.isFavorite(ownerUserId, foodId)
        return setFavorite(ownerUserId, foodId, !isCurrentlyFavorite, now)
    }

    suspend fun setFavorite(
        ownerUserId: UUID,
        foodId: UUID,
        isFavorite: Boolean,
        now: Instant = Instant.now(),
    ): FoodFavoriteWriteResult {
        val food = database.myDayDao().foodById(foodId) ?: return FoodFavoriteWriteResult.Missing
        if (food.ownerUserId != ownerUserId) return FoodFavoriteWriteResult.OwnerMismatch
        // A soft-deleted food can still be unfavorited, but favoriting it reports Missing, just as
        // an absent food does.
        if (food.deletedAt != null && isFavorite) return FoodFavoriteWriteResult.Missing

        FavoriteCanonicalMutationWriter(database).write(
            ownerUserId = ownerUserId,
            targetType = FavoriteCanonicalTargetType.Food,
            targetId = foodId,
            isFavorite = isFavorite,
            now = now,
        )
        // Runs only after the canonical write returns, so a failure there leaves the interaction
        // store untouched.
        if (isFavorite) {
            interactionStore.addFavorite(ownerUserId, foodId, now)
        } else {
            interactionStore.removeFavorite(ownerUserId, foodId)
        }
        return FoodFavoriteWriteResult.Updated(foodId, isFavorite)
    }
}
