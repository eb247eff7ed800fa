package com.cysarel.app.domain.recipes

/** Canonical recipe record together with its revision, change id and stamp. */
data class RecipeCanonicalAggregate(
    val recipe: RemoteRecipeSyncRecord,
    val revision: Long,
    val changeId: Long,
    val stamp: RecipeLwwStamp,
)
