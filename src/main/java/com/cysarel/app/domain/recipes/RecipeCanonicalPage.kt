/*
 * Holds one page of recipe changes, whether more remain, and an optional next cursor.
 */
package com.cysarel.app.domain.recipes

data class RecipeCanonicalPage(
    val changes: List<RecipeCanonicalChange>,
    val hasMore: Boolean,
    val nextCursor: Long?,
)
