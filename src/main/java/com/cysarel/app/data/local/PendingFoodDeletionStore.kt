/*
 * Keeps pending Food deletions in a private SharedPreferences file, one JSON string per entry,
 * keyed by the deletion's UUID text. save and remove write synchronously and throw
 * IllegalStateException when the write fails. read and all decode entries back into objects, and
 * silently skip any entry whose key isn't a UUID or whose JSON can't be decoded.
 */
package com.cysarel.app.data.local

import android.content.Context
import android.content.SharedPreferences
import java.time.Instant
import java.util.UUID
import org.json.JSONObject

class PendingFoodDeletionStore(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE
    )

    fun save(deletion: PendingFoodDeletion) {
        // commit blocks until the write finishes, so a failed write raises here instead of passing
        // unnoticed.
        check(preferences.edit().putString(deletion.id.toString(), deletion.encode()).commit()) {
            "Unable to persist pending Food deletion."
        }
    }

    fun read(id: UUID): PendingFoodDeletion? =
        preferences.getString(id.toString(), null)
            ?.let { runCatching { decode(id, it) }.getOrNull() }

    fun all(): List<PendingFoodDeletion> =
        preferences.all.keys.mapNotNull { raw ->
            runCatching { UUID.fromString(raw) }.getOrNull()?.let(::read)
        }

    fun remove(id: UUID) {
        check(preferences.edit().remove(id.toString()).commit()) {
            "Unable to clear pending Food deletion."
        }
    }

    private fun PendingFoodDeletion.encode(): String = JSONObject()
        .put("owner_user_id", ownerUserId.toString())
        .put("meal_id", mealId?.toString() ?: JSONObject.NULL)
        .put("food_id", foodId.toString())
        .put("recovery_at", recoveryAt.toString())
        .toString()

    /**
     * Throws when the owner, food or instant is missing or malformed; read turns that failure into
     * null.
     */
    private fun decode(id: UUID, raw: String): PendingFoodDeletion {
        val json = JSONObject(raw)
        return PendingFoodDeletion(
            id = id,
            ownerUserId = UUID.fromString(json.getString("owner_user_id")),
            // optString yields "null" for a stored JSON null
            mealId = json.optString("meal_id")
                .takeIf { it.isNotBlank() && it != "null" }
                ?.let(UUID::fromString),
            foodId = UUID.fromString(json.getString("food_id")),
            recoveryAt = Instant.parse(json.getString("recovery_at"))
        )
    }

    private companion object {
        const val PREFERENCES_NAME = "calbank-pending-food-deletions"
    }
}
