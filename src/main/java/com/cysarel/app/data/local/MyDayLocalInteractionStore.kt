/*
 * Keeps per-device records of which foods are marked favorite or hidden, plus per-food timestamps
 * for when a favorite was updated or used, all in one private SharedPreferences file. Each kind of
 * record exists in an unscoped form under a fixed key and in an owner-scoped form whose key gets
 * the owner's UUID appended. Favorites are string sets of food UUIDs. Hidden entries are string
 * sets of markers, either a bare food id or "mealId:foodId". Timestamps are JSON object maps from
 * food id to an ISO instant string, one map per owner and kind.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.core.content.edit
import java.time.Instant
import java.util.UUID

class MyDayLocalInteractionStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    /**
     * Only stored entries that parse as UUIDs are returned.
     */
    fun favoriteFoodIds(): Set<UUID> = preferences
        .getStringSet(KEY_FAVORITES, emptySet())
        .orEmpty()
        .toUuidSet()

    fun favoriteFoodIds(ownerUserId: UUID): Set<UUID> =
        favoriteIds(ownerKey(KEY_FAVORITES, ownerUserId))

    fun hiddenFoodIds(): Set<UUID> = preferences
        .getStringSet(KEY_HIDDEN, emptySet())
        .orEmpty()
        .toUuidSet()

    /**
     * Reads the same owner-scoped set that isHidden uses but keeps only entries that parse as
     * UUIDs, so these are the bare food-id markers.
     */
    fun hiddenFoodIds(ownerUserId: UUID): Set<UUID> =
        favoriteIds(ownerKey(KEY_HIDDEN, ownerUserId))

    fun isFavorite(foodId: UUID): Boolean = favoriteFoodIds().contains(foodId)

    fun isFavorite(ownerUserId: UUID, foodId: UUID): Boolean =
        favoriteFoodIds(ownerUserId).contains(foodId)

    fun isHidden(foodId: UUID): Boolean = hiddenFoodIds().contains(foodId)

    fun isHidden(ownerUserId: UUID, foodId: UUID): Boolean =
        hiddenFoodIds(ownerUserId).contains(foodId)

    // Matches either a food hidden everywhere or one hidden only in the given meal.
    fun isHidden(ownerUserId: UUID, mealId: UUID, foodId: UUID): Boolean {
        // For example, hiding food F in meal M stores "M:F", so isHidden(owner, M, F) is true
        // while isHidden(owner, N, F) is false unless a bare "F" marker exists.
        val markers = hiddenMarkers(ownerUserId)
        return markers.contains(foodId.toString()) || markers.contains("$mealId:$foodId")
    }

    /**
     * Returns the new state: true if the food was added, false if it was removed.
     */
    fun toggleFavorite(foodId: UUID): Boolean {
        val favorites = favoriteFoodIds().toMutableSet()
        val isNowFavorite = if (favorites.contains(foodId)) {
            favorites.remove(foodId)
            false
        } else {
            favorites.add(foodId)
            true
        }
        // The core-ktx edit block applies by default, so the in-memory value updates at once and
        // the disk write happens asynchronously.
        preferences.edit {
            putStringSet(KEY_FAVORITES, favorites.toStringSet())
        }
        return isNowFavorite
    }

    fun addFavorite(foodId: UUID) {
        val favorites = favoriteFoodIds().toMutableSet().apply { add(foodId) }
        preferences.edit {
            putStringSet(KEY_FAVORITES, favorites.toStringSet())
        }
    }

    /**
     * Stamps the favorite-updated time even if the food was already a favorite.
     */
    fun addFavorite(ownerUserId: UUID, foodId: UUID, now: Instant = Instant.now()) {
        val key = ownerKey(KEY_FAVORITES, ownerUserId)
        writeFavoriteIds(key, favoriteIds(key) + foodId)
        putInstant(KEY_FAVORITE_UPDATED, ownerUserId, foodId, now)
    }

    /**
     * Given previous {A, B} and new {B, C}: C gets the now timestamp, A's timestamps are cleared,
     * and B keeps its existing timestamp.
     */
    fun replaceFavoriteFoodIds(
        ownerUserId: UUID,
        foodIds: Set<UUID>,
        now: Instant = Instant.now()
    ) {
        // Read before the write below, since the two set differences need the old contents.
        val previous = favoriteFoodIds(ownerUserId)
        writeFavoriteIds(ownerKey(KEY_FAVORITES, ownerUserId), foodIds)
        (foodIds - previous).forEach { putInstant(KEY_FAVORITE_UPDATED, ownerUserId, it, now) }
        (previous - foodIds).forEach { clearMetadata(ownerUserId, it) }
    }

    /**
     * Flips only the id set and writes no timestamps, unlike addFavorite and removeFavorite.
     */
    fun toggleFavorite(ownerUserId: UUID, foodId: UUID): Boolean {
        return toggleFavorite(ownerKey(KEY_FAVORITES, ownerUserId), foodId)
    }

    fun removeFavorite(ownerUserId: UUID, foodId: UUID) {
        removeFavorite(ownerKey(KEY_FAVORITES, ownerUserId), foodId)
        clearMetadata(ownerUserId, foodId)
    }

    fun favoriteUpdatedAt(ownerUserId: UUID, foodId: UUID): Instant? =
        instantFor(KEY_FAVORITE_UPDATED, ownerUserId, foodId)

    fun shelfUsedAt(ownerUserId: UUID, foodId: UUID): Instant? =
        instantFor(KEY_SHELF_USED, ownerUserId, foodId)

    /**
     * Usage is recorded only for foods in this owner's favorites, so the shelf-used map only gains
     * entries for favorites.
     */
    fun markUsed(ownerUserId: UUID, foodId: UUID, now: Instant = Instant.now()) {
        if (!isFavorite(ownerUserId, foodId)) return
        putInstant(KEY_SHELF_USED, ownerUserId, foodId, now)
    }

    /**
     * Metadata is cleared before the key is removed, because removing it first would leave no ids
     * to clear.
     */
    fun clearFavoriteFoodIds(ownerUserId: UUID) {
        favoriteFoodIds(ownerUserId).forEach { clearMetadata(ownerUserId, it) }
        preferences.edit { remove(ownerKey(KEY_FAVORITES, ownerUserId)) }
    }

    fun removeFavorite(foodId: UUID) {
        val favorites = favoriteFoodIds().toMutableSet().apply { remove(foodId) }
        preferences.edit {
            putStringSet(KEY_FAVORITES, favorites.toStringSet())
        }
    }

    fun hideFoodLocally(foodId: UUID) {
        val hidden = hiddenFoodIds().toMutableSet().apply { add(foodId) }
        preferences.edit {
            putStringSet(KEY_HIDDEN, hidden.toStringSet())
        }
    }

    fun hideFoodLocally(ownerUserId: UUID, foodId: UUID) {
        val key = ownerKey(KEY_HIDDEN, ownerUserId)
        // The stored markers are kept as they are, so any "meal:food" markers under this key are
        // written back.
        preferences.edit { putStringSet(key, hiddenMarkers(ownerUserId) + foodId.toString()) }
    }

    fun hideFoodLocally(ownerUserId: UUID, mealId: UUID, foodId: UUID) {
        preferences.edit {
            putStringSet(
                ownerKey(KEY_HIDDEN, ownerUserId),
                hiddenMarkers(ownerUserId) + "$mealId:$foodId"
            )
        }
    }

    /**
     * Undoing a delete just removes the hidden marker again.
     */
    fun undoLocalDelete(foodId: UUID) {
        clearLocalDeleteMarker(foodId)
    }

    fun undoLocalDelete(ownerUserId: UUID, foodId: UUID) {
        clearLocalDeleteMarker(ownerUserId, foodId)
    }

    fun clearLocalDeleteMarker(foodId: UUID) {
        val hidden = hiddenFoodIds().toMutableSet().apply { remove(foodId) }
        preferences.edit {
            putStringSet(KEY_HIDDEN, hidden.toStringSet())
        }
    }

    fun clearLocalDeleteMarker(ownerUserId: UUID, foodId: UUID) {
        val key = ownerKey(KEY_HIDDEN, ownerUserId)
        // Like the owner-scoped hide, this keeps the stored markers, including "meal:food"
        // markers.
        preferences.edit { putStringSet(key, hiddenMarkers(ownerUserId) - foodId.toString()) }
    }

    fun clearLocalDeleteMarker(ownerUserId: UUID, mealId: UUID, foodId: UUID) {
        preferences.edit {
            putStringSet(
                ownerKey(KEY_HIDDEN, ownerUserId),
                hiddenMarkers(ownerUserId) - "$mealId:$foodId"
            )
        }
    }

    /**
     * Removes only the unscoped keys; all owner-scoped keys are left as they are.
     */
    fun resetLocalActions() {
        preferences.edit {
            remove(KEY_FAVORITES)
            remove(KEY_HIDDEN)
            remove(KEY_FAVORITE_UPDATED)
            remove(KEY_SHELF_USED)
        }
    }

    /**
     * All four owner-scoped keys go in one edit.
     */
    fun resetLocalActions(ownerUserId: UUID) {
        preferences.edit {
            remove(ownerKey(KEY_FAVORITES, ownerUserId))
            remove(ownerKey(KEY_HIDDEN, ownerUserId))
            remove(ownerKey(KEY_FAVORITE_UPDATED, ownerUserId))
            remove(ownerKey(KEY_SHELF_USED, ownerUserId))
        }
    }

    /**
     * Returns raw markers, both bare ids and "meal:food" pairs, unlike the UUID-parsed reads.
     */
    private fun hiddenMarkers(ownerUserId: UUID): Set<String> =
        preferences.getStringSet(ownerKey(KEY_HIDDEN, ownerUserId), emptySet()).orEmpty()

    // Entries that are not valid UUIDs are skipped.
    private fun Set<String>.toUuidSet(): Set<UUID> = mapNotNull {
        runCatching { UUID.fromString(it) }.getOrNull()
    }.toSet()

    private fun Set<UUID>.toStringSet(): Set<String> = map { it.toString() }.toSet()

    /**
     * Shared by the owner-scoped favorite and hidden reads, and by every owner-scoped favorite
     * write that starts from the current set.
     */
    private fun favoriteIds(key: String): Set<UUID> =
        preferences.getStringSet(key, emptySet()).orEmpty().toUuidSet()

    private fun toggleFavorite(key: String, foodId: UUID): Boolean {
        val favorites = favoriteIds(key).toMutableSet()
        val isNowFavorite = if (favorites.contains(foodId)) {
            favorites.remove(foodId)
            false
        } else {
            favorites.add(foodId)
            true
        }
        writeFavoriteIds(key, favorites)
        return isNowFavorite
    }

    private fun removeFavorite(key: String, foodId: UUID) {
        writeFavoriteIds(key, favoriteIds(key) - foodId)
    }

    private fun writeFavoriteIds(key: String, ids: Set<UUID>) {
        preferences.edit {
            putStringSet(key, ids.toStringSet())
        }
    }

    /**
     * Any failure while reading, looking up or parsing yields null rather than throwing.
     */
    private fun instantFor(base: String, owner: UUID, id: UUID): Instant? = runCatching {
        FoodJSONObjectMap.read(preferences.getString(ownerKey(base, owner), null))
            .getProperty(id.toString())
            ?.let(Instant::parse)
    }.getOrNull()

    /**
     * Read-modify-write of the whole JSON map: loads it, sets one entry and stores the re-encoded
     * string.
     */
    private fun putInstant(base: String, owner: UUID, id: UUID, value: Instant) {
        val values = FoodJSONObjectMap.read(preferences.getString(ownerKey(base, owner), null))
        values[id.toString()] = value.toString()
        preferences.edit { putString(ownerKey(base, owner), values.encode()) }
    }

    /**
     * Drops the food's entry from both the favorite-updated and shelf-used maps, with one edit per
     * map.
     */
    private fun clearMetadata(owner: UUID, id: UUID) {
        listOf(KEY_FAVORITE_UPDATED, KEY_SHELF_USED).forEach { base ->
            val values = FoodJSONObjectMap.read(preferences.getString(ownerKey(base, owner), null))
            values.remove(id.toString())
            preferences.edit { putString(ownerKey(base, owner), values.encode()) }
        }
    }

    /**
     * For example, base "favorite_food_ids" and owner U give the key "favorite_food_ids.U".
     */
    private fun ownerKey(base: String, ownerUserId: UUID): String = "$base.$ownerUserId"

    private companion object {
        const val PREFERENCES_NAME = "my_day_local_interactions"
        const val KEY_FAVORITES = "favorite_food_ids"
        const val KEY_HIDDEN = "hidden_food_ids"
        const val KEY_FAVORITE_UPDATED = "favorite_updated_at"
        const val KEY_SHELF_USED = "shelf_used_at"
    }
}
