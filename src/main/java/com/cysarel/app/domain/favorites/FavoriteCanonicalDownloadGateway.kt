package com.cysarel.app.domain.favorites

import java.util.UUID

/**
 * Two reads: a full snapshot, or a page of changes bounded by limit.
 */
interface FavoriteCanonicalDownloadGateway {
    /** Returns a favorite snapshot together with its checkpoint. */
    suspend fun snapshot(ownerUserId: UUID): FavoriteCanonicalSnapshot

    /** Returns changes after `afterChangeId`. */
    suspend fun changes(
        ownerUserId: UUID,
        afterChangeId: Long,
        limit: Int,
    ): FavoriteCanonicalPage
}
