/*
 * Wipes locally stored data belonging to one owner when their account is deleted. Room rows are
 * cleared first inside a single transaction, and the DAO's clear result is what the method
 * returns. The favorite food ids, favorite recipe ids and cached access snapshot are cleared
 * afterwards, outside the transaction. The create factory wires these stores from the application
 * context.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.room.withTransaction
import com.cysarel.app.data.local.dao.AccountDeletionLocalDataClearResult
import com.cysarel.app.domain.access.AccessSnapshotCache
import java.util.UUID

class RoomAccountDeletionLocalDataCleaner internal constructor(
    private val database: CalbankDatabase,
    private val foodInteractions: MyDayLocalInteractionStore,
    private val recipeInteractions: RecipeLocalInteractionStore,
    private val accessCache: AccessSnapshotCache,
) : AccountDeletionLocalDataCleaner {
    override suspend fun clearOwnerData(ownerUserId: UUID): AccountDeletionLocalDataClearResult {
        // The transaction makes the DAO's deletions all-or-nothing; the preference-backed clears
        // below are not part of it, so a failure there leaves Room already wiped and the result
        // never returned.
        val result = database.withTransaction {
            database.accountDeletionLocalDataDao().clearOwnerData(ownerUserId)
        }
        foodInteractions.clearFavoriteFoodIds(ownerUserId)
        recipeInteractions.clearFavoriteRecipeIds(ownerUserId)
        accessCache.clear(ownerUserId)
        return result
    }

    companion object {
        fun create(
            context: Context,
            database: CalbankDatabase,
        ): RoomAccountDeletionLocalDataCleaner {
            // The stores receive the application context rather than the caller's context, so they
            // are not tied to a shorter-lived component.
            val applicationContext = context.applicationContext!!
            return RoomAccountDeletionLocalDataCleaner(
                database = database,
                foodInteractions = MyDayLocalInteractionStore(applicationContext),
                recipeInteractions = RecipeLocalInteractionStore(applicationContext),
                accessCache = SharedPreferencesAccessSnapshotCache(applicationContext),
            )
        }
    }
}
