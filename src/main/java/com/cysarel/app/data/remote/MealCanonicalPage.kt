/*
 * Carries one batch of changes, a hasMore flag and an optional cursor for continuing.
 */
package com.cysarel.app.data.remote

data class MealCanonicalPage(
    val changes: List<MealCanonicalChange>,
    val hasMore: Boolean,
    val nextCursor: Long?,
)
