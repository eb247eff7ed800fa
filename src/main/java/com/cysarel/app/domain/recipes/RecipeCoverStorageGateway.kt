/*
 * Declares a suspending call that maps a local cover path to an optional remote reference.
 */
package com.cysarel.app.domain.recipes

import java.util.UUID

interface RecipeCoverStorageGateway {
    suspend fun prepareRemoteReference(
        ownerUserId: UUID,
        recipeId: UUID,
        localCoverPath: String
    ): String?
}
