/*
 * Carries one target's favorite flag and state, with the numeric change ID that change paging
 * continues after.
 */
package com.cysarel.app.domain.favorites

import java.util.UUID

data class FavoriteCanonicalChange(
    val changeId: Long,
    val targetType: FavoriteCanonicalTargetType,
    val targetId: UUID,
    val isFavorite: Boolean,
    val state: FavoriteCanonicalState,
)
