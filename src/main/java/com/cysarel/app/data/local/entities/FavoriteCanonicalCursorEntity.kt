/*
 * Holds a favorites cursor for an owner user: change id, protocol version, two flags and an
 * optional error.
 */
package com.cysarel.app.data.local.entities

import java.util.UUID

data class FavoriteCanonicalCursorEntity(
    val ownerUserId: UUID,
    val protocolVersion: Int,
    val changeId: Long,
    val snapshotInitialized: Boolean,
    val rebuildRequired: Boolean,
    val lastError: String?
)
