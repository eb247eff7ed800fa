/*
 * Keeps one record per owner as four string keys that share a per-owner prefix, all in one private
 * preferences file. write sets all four keys in a single edit, and clear removes them in a single
 * edit. read rebuilds the record only when every key is present and parses.
 */
package com.cysarel.app.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.cysarel.app.data.remote.AccountDeletionRemoteStatus
import java.time.Instant
import java.util.UUID

/**
 * Stores the accepted account deletion request of each owner in shared
 * preferences. Records that are incomplete, unparseable or in the Failed
 * status are read back as absent.
 */
internal class SharedPreferencesAccountDeletionRequestStore(context: Context) :
    AccountDeletionRequestStore {

    private val preferences = context.applicationContext
        .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Each key is checked in order and the first missing, blank, unknown or unparseable value ends
     * the read with null. A half-written or corrupted record is therefore never returned.
     */
    override fun read(ownerUserId: UUID): AcceptedAccountDeletionRequest? {
        val prefix = prefix(ownerUserId)
        val requestId = preferences.getString("$prefix.request_id", null)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        val statusName = preferences.getString("$prefix.status", null) ?: return null
        // valueOf throws for a name that is not an enum constant, and runCatching turns that into
        // null.
        val status = runCatching { AccountDeletionRemoteStatus.valueOf(statusName) }
            .getOrNull()
            ?: return null
        // A stored Failed status reads as absent, even though write stores whatever status it is
        // given.
        if (status == AccountDeletionRemoteStatus.Failed) return null
        val appleRevokeStatus = preferences.getString("$prefix.apple_revoke_status", null)
            ?: return null
        val persistedAtText = preferences.getString("$prefix.persisted_at", null) ?: return null
        // Instant.parse accepts the ISO-8601 text that Instant.toString produces in write.
        val persistedAt = runCatching { Instant.parse(persistedAtText) }.getOrNull() ?: return null
        return AcceptedAccountDeletionRequest(
            ownerUserId = ownerUserId,
            requestId = requestId,
            status = status,
            appleRevokeStatus = appleRevokeStatus,
            persistedAt = persistedAt,
        )
    }

    override fun write(record: AcceptedAccountDeletionRequest) {
        val prefix = prefix(record.ownerUserId)
        // The KTX edit block applies its changes asynchronously by default, so the four puts reach
        // memory together.
        preferences.edit {
            putString("$prefix.request_id", record.requestId)
            putString("$prefix.status", record.status.name)
            putString("$prefix.apple_revoke_status", record.appleRevokeStatus)
            putString("$prefix.persisted_at", record.persistedAt.toString())
        }
    }

    override fun clear(ownerUserId: UUID) {
        val prefix = prefix(ownerUserId)
        preferences.edit {
            remove("$prefix.request_id")
            remove("$prefix.status")
            remove("$prefix.apple_revoke_status")
            remove("$prefix.persisted_at")
        }
    }

    /**
     * For example, an owner UUID u gives keys such as "account_deletion_request.u.status", so
     * owners never share keys.
     */
    private fun prefix(ownerUserId: UUID): String = "account_deletion_request.$ownerUserId"

    private companion object {
        const val PREFERENCES_NAME = "calbank_account_deletion_requests"
    }
}
