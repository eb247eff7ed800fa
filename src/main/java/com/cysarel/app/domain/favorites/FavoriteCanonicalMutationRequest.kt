/*
 * Asks the mutation gateway to set one target's favorite flag, identified by operation ID and
 * tagged with a stamp.
 */
package com.cysarel.app.domain.favorites

import java.util.UUID

data class FavoriteCanonicalMutationRequest(
    val operationId: UUID,
    val targetType: FavoriteCanonicalTargetType,
    val targetId: UUID,
    val isFavorite: Boolean,
    val stamp: FavoriteLwwStamp,
)
