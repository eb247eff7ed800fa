/*
 * Declares suspending fetch and upsert of a profile keyed by its owner's UUID, where fetch may
 * return null.
 */
package com.cysarel.app.domain.profile

import java.util.UUID

interface RemoteProfileGateway {
    suspend fun fetch(ownerUserId: UUID): RemoteProfileSnapshot?

    suspend fun upsert(
        ownerUserId: UUID,
        profile: LocalProfile
    )
}
