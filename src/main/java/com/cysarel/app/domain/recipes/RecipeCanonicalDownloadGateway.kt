/*
 * Reads an owner's canonical recipes, either as a full snapshot or as pages of at most limit
 * changes after a given change id.
 */
package com.cysarel.app.domain.recipes

import java.util.UUID

interface RecipeCanonicalDownloadGateway {
    suspend fun snapshot(ownerUserId: UUID): RecipeCanonicalSnapshot
    suspend fun changes(
        ownerUserId: UUID,
        afterChangeId: Long,
        limit: Int,
    ): RecipeCanonicalPage
}
