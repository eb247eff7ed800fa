/*
 * Declares a suspending fetch of remote meal sync records for one owner, given a cursor and a
 * limit.
 */
package com.cysarel.app.domain.meals

import java.util.UUID

interface RemoteMealSyncGateway {
    suspend fun fetch(
        ownerUserId: UUID,
        after: MealSyncCursor,
        limit: Int,
    ): List<RemoteMealSyncRecord>
}
