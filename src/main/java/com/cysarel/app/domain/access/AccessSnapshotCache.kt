/*
 * Per-user storage for access snapshots, keyed by owner user ID; write is declared to throw
 * JSONException.
 */
package com.cysarel.app.domain.access

import java.util.UUID
import org.json.JSONException

interface AccessSnapshotCache {
    suspend fun read(ownerUserId: UUID): ServerAccessSnapshot?

    @Throws(JSONException::class)
    suspend fun write(ownerUserId: UUID, snapshot: ServerAccessSnapshot)

    suspend fun clear(ownerUserId: UUID)
}
