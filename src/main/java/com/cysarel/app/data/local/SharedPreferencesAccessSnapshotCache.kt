/*
 * Caches the server's access snapshot per user as a JSON string in private SharedPreferences, one
 * key per user id. write replaces the entry, and clear removes it. read decodes the entry and
 * returns null both when nothing is stored and when decoding fails for any reason. encode and
 * decode share the field names tier, resolved_at, capabilities and quotas, with resource, limit,
 * remaining, is_unlimited and reset_at inside each quota.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.core.content.edit
import com.cysarel.app.domain.access.AccessSnapshotCache
import com.cysarel.app.domain.access.ServerAccessSnapshot
import com.cysarel.app.domain.access.ServerQuotaState
import java.time.Instant
import java.util.UUID
import org.json.JSONObject

class SharedPreferencesAccessSnapshotCache(
    context: Context,
) : AccessSnapshotCache {
    private val preferences = context.applicationContext.getSharedPreferences(
        PREFERENCES_NAME,
        Context.MODE_PRIVATE,
    )

    override suspend fun read(ownerUserId: UUID): ServerAccessSnapshot? =
        preferences.getString(key(ownerUserId), null)?.let(::decode)

    override suspend fun write(
        ownerUserId: UUID,
        snapshot: ServerAccessSnapshot,
    ) {
        // The core-ktx edit applies asynchronously by default, so the change is visible to later
        // reads in this process before it reaches disk.
        preferences.edit {
            putString(key(ownerUserId), encode(snapshot))
        }
    }

    override suspend fun clear(ownerUserId: UUID) {
        preferences.edit {
            remove(key(ownerUserId))
        }
    }

    private fun encode(snapshot: ServerAccessSnapshot): String {
        val quotas = JSONObject()
        // Each quota is stored under its map key. A missing limit, remaining or resetAt is written
        // as JSON null so decode can tell it apart from zero.
        snapshot.quotas.forEach { (key, quota) ->
            quotas.put(
                key,
                JSONObject()
                    .put("resource", quota.resource)
                    .put("limit", quota.limit ?: JSONObject.NULL)
                    .put("remaining", quota.remaining ?: JSONObject.NULL)
                    .put("is_unlimited", quota.isUnlimited)
                    .put("reset_at", quota.resetAt?.toString() ?: JSONObject.NULL),
            )
        }

        return JSONObject()
            .put("tier", snapshot.tier)
            .put("resolved_at", snapshot.resolvedAt.toString())
            .put("capabilities", JSONObject(snapshot.capabilities))
            .put("quotas", quotas)
            .toString()
    }

    private fun decode(value: String): ServerAccessSnapshot? =
        runCatching {
            val root = JSONObject(value)
            val capabilities = root.getJSONObject("capabilities").keys().asSequence()
                .associateWith { key -> root.getJSONObject("capabilities").getBoolean(key) }
            val quotas = root.getJSONObject("quotas").keys().asSequence().associate { key ->
                val quota = root.getJSONObject("quotas").getJSONObject(key)
                key to ServerQuotaState(
                    resource = quota.getString("resource"),
                    limit = quota.takeIf { it.has("limit") && !it.isNull("limit") }?.getInt("limit"),
                    remaining = quota.takeIf { !it.isNull("remaining") }?.getInt("remaining"),
                    isUnlimited = quota.getBoolean("is_unlimited"),
                    resetAt = quota.takeIf { !it.isNull("reset_at") }?.let { Instant.parse(it.getString("reset_at")) },
                )
            }

            ServerAccessSnapshot(
                tier = root.getString("tier"),
                capabilities = capabilities,
                quotas = quotas,
                resolvedAt = Instant.parse(root.getString("resolved_at")),
            )
        }.getOrNull()

    /**
     * With "access_snapshot." and the user's UUID as the key, each user's snapshot is kept
     * separate within the one preferences file.
     */
    private fun key(ownerUserId: UUID): String = "access_snapshot.$ownerUserId"

    private companion object {
        const val PREFERENCES_NAME = "calbank_access_snapshots"
    }
}
