/*
 * Immutable per-owner cursor with a protocol version, a change id, two flags and an optional error
 * text.
 */
package com.cysarel.app.data.local.entities

import java.util.UUID

data class RecipeCanonicalCursorEntity(
    val ownerUserId: UUID,
    val protocolVersion: Int,
    val changeId: Long,
    val snapshotInitialized: Boolean,
    val rebuildRequired: Boolean,
    val lastError: String?
)
