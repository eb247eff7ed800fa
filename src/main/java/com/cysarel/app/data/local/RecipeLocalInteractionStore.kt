/*
 * Keeps recipe favorites and usage timestamps in private shared preferences. Owner-scoped data
 * lives under keys suffixed with the owner's UUID. Favorites are stored as a string set.
 * Favorite-updated and shelf-used times are stored as a JSON map from recipe ID to an ISO instant
 * string. Writers keep the maps in step with the set, adding a timestamp when an ID joins and
 * clearing both maps when it leaves. The single-argument overloads serve a separate unscoped
 * favorite set that has no timestamps.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.core.content.edit
import java.time.Instant
import java.util.UUID

class RecipeLocalInteractionStore(
    context: Context,
) {
    /**
     * Uses the application context so the store holds no reference to an activity.
     */
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    private companion object {
        const val PREFERENCES_NAME = "recipe_local_interactions"
        const val KEY_FAVORITES = "favorite_recipe_ids"
        const val KEY_FAVORITE_UPDATED = "favorite_updated_at"
        const val KEY_SHELF_USED = "shelf_used_at"
    }

    fun favoriteRecipeIds(): Set<UUID> = preferences.getStringSet(KEY_FAVORITES, emptySet())
        .orEmpty()
        .toUuidSet()

    fun favoriteRecipeIds(ownerUserId: UUID): Set<UUID> = favoriteIds(ownerKey(KEY_FAVORITES, ownerUserId))

    fun isFavorite(recipeId: UUID): Boolean = favoriteRecipeIds().contains(recipeId)

    fun isFavorite(ownerUserId: UUID, recipeId: UUID): Boolean =
        favoriteRecipeIds(ownerUserId).contains(recipeId)

    fun favoriteUpdatedAt(ownerUserId: UUID, recipeId: UUID): Instant? =
        instantFor(KEY_FAVORITE_UPDATED, ownerUserId, recipeId)

    fun shelfUsedAt(ownerUserId: UUID, recipeId: UUID): Instant? =
        instantFor(KEY_SHELF_USED, ownerUserId, recipeId)

    fun addFavorite(ownerUserId: UUID, recipeId: UUID, now: Instant = Instant.now()) {
        val key = ownerKey(KEY_FAVORITES, ownerUserId)
        writeFavoriteIds(key, favoriteIds(key) + recipeId)
        putInstant(KEY_FAVORITE_UPDATED, ownerUserId, recipeId, now)
    }

    fun replaceFavoriteRecipeIds(
        ownerUserId: UUID,
        recipeIds: Set<UUID>,
        now: Instant = Instant.now(),
    ) {
        // The old set is read before writing because it is needed for the diff: previous {A,B} and
        // new {B,C} stamps C, clears A's metadata and leaves B's timestamp untouched.
        val previous = favoriteRecipeIds(ownerUserId)
        writeFavoriteIds(ownerKey(KEY_FAVORITES, ownerUserId), recipeIds)
        (recipeIds - previous).forEach { putInstant(KEY_FAVORITE_UPDATED, ownerUserId, it, now) }
        (previous - recipeIds).forEach { clearMetadata(ownerUserId, it) }
    }

    fun toggleFavorite(ownerUserId: UUID, recipeId: UUID): Boolean {
        // The target state is the inverse of current membership, and the matching branch handles
        // the stamp or the cleanup.
        val nextValue = !isFavorite(ownerUserId, recipeId)
        if (nextValue) {
            addFavorite(ownerUserId, recipeId)
        } else {
            removeFavorite(ownerUserId, recipeId)
        }
        return nextValue
    }

    fun removeFavorite(ownerUserId: UUID, recipeId: UUID) {
        writeFavoriteIds(
            ownerKey(KEY_FAVORITES, ownerUserId),
            favoriteRecipeIds(ownerUserId) - recipeId,
        )
        clearMetadata(ownerUserId, recipeId)
    }

    fun clearFavoriteRecipeIds(ownerUserId: UUID) {
        // Metadata is cleared first because the ID set is what names the entries to clear.
        favoriteRecipeIds(ownerUserId).forEach { clearMetadata(ownerUserId, it) }
        preferences.edit { remove(ownerKey(KEY_FAVORITES, ownerUserId)) }
    }

    fun toggleFavorite(recipeId: UUID): Boolean {
        val favorites = favoriteRecipeIds().toMutableSet()
        // remove returns true when the ID was present, making the result false; otherwise the ID
        // is added and the result is true.
        val nextValue = if (favorites.remove(recipeId)) false else favorites.add(recipeId).let { true }
        preferences.edit {
            putStringSet(KEY_FAVORITES, favorites.toStringSet())
        }
        return nextValue
    }

    fun removeFavorite(recipeId: UUID) {
        preferences.edit {
            putStringSet(KEY_FAVORITES, (favoriteRecipeIds() - recipeId).toStringSet())
        }
    }

    fun markUsed(ownerUserId: UUID, recipeId: UUID, now: Instant = Instant.now()) {
        // Use time is recorded only for current favorites; calls for non-favorites change nothing.
        if (isFavorite(ownerUserId, recipeId)) {
            putInstant(KEY_SHELF_USED, ownerUserId, recipeId, now)
        }
    }

    /** Removes the interaction keys that are not scoped to an owner. */
    fun reset() {
        preferences.edit {
            remove(KEY_FAVORITES)
            remove(KEY_FAVORITE_UPDATED)
            remove(KEY_SHELF_USED)
        }
    }

    private fun instantFor(base: String, ownerUserId: UUID, recipeId: UUID): Instant? =
        runCatching {
            JSONObjectMap.read(preferences.getString(ownerKey(base, ownerUserId), null))
                .getProperty(recipeId.toString())
                ?.let(Instant::parse)
        }.getOrNull()

    private fun putInstant(
        base: String,
        ownerUserId: UUID,
        recipeId: UUID,
        value: Instant,
    ) {
        // Reads the owner's whole map, sets this recipe's entry and writes the encoded map back
        // under the same key.
        val map = JSONObjectMap.read(preferences.getString(ownerKey(base, ownerUserId), null))
        map.set(recipeId.toString(), value.toString())
        preferences.edit {
            putString(ownerKey(base, ownerUserId), map.encode())
        }
    }

    private fun clearMetadata(ownerUserId: UUID, recipeId: UUID) {
        // Both timestamp maps are trimmed so a removed favorite leaves no stale update or use time
        // behind.
        listOf(KEY_FAVORITE_UPDATED, KEY_SHELF_USED).forEach { base ->
            val map = JSONObjectMap.read(preferences.getString(ownerKey(base, ownerUserId), null))
            map.remove(recipeId.toString())
            preferences.edit { putString(ownerKey(base, ownerUserId), map.encode()) }
        }
    }

    private fun favoriteIds(key: String): Set<UUID> =
        preferences.getStringSet(key, emptySet()).orEmpty().toUuidSet()

    private fun writeFavoriteIds(key: String, ids: Set<UUID>) {
        preferences.edit { putStringSet(key, ids.toStringSet()) }
    }

    /**
     * For example, base favorite_recipe_ids and owner u become favorite_recipe_ids.u, which keeps
     * each owner's data apart.
     */
    private fun ownerKey(base: String, ownerUserId: UUID): String = "$base.$ownerUserId"

    private fun Set<String>.toUuidSet(): Set<UUID> =
        mapNotNull { value -> runCatching { UUID.fromString(value) }.getOrNull() }.toSet()

    private fun Set<UUID>.toStringSet(): Set<String> = map(UUID::toString).toSet()
}
