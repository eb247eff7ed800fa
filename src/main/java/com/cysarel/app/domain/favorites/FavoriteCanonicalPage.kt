/*
 * One page of changes, where hasMore and nextCursor say whether and where to continue.
 */
package com.cysarel.app.domain.favorites

data class FavoriteCanonicalPage(
    val changes: List<FavoriteCanonicalChange>,
    val hasMore: Boolean,
    val nextCursor: Long?,
)
