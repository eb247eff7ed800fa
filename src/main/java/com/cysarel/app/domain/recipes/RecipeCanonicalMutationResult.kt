/*
 * Reports the outcome of one mutation, echoing its operation and recipe ids with the resulting
 * status, revision, change id, stamp and timestamps.
 */
package com.cysarel.app.domain.recipes

import java.time.Instant
import java.util.UUID

data class RecipeCanonicalMutationResult(
    val operationId: UUID,
    val recipeId: UUID,
    val status: RecipeCanonicalMutationStatus,
    val revision: Long,
    val changeId: Long,
    val stamp: RecipeLwwStamp,
    val updatedAt: Instant,
    val deletedAt: Instant?,
)
