/*
 * Carries one recipe as immutable values, with its ingredient records nested in a list and a
 * deletion time that may be null.
 */
package com.cysarel.app.domain.recipes

import java.time.Instant
import java.util.UUID

/**
 * Equality compares the ingredients list element by element, using each ingredient record's own
 * equals.
 */
data class RemoteRecipeSyncRecord(
    val id: UUID,
    val ownerUserId: UUID,
    val visibleTitle: String,
    val canonicalTitle: String,
    val description: String?,
    val coverImageRemoteUrl: String?,
    val servings: Int,
    val totalWeightGrams: Double?,
    val sourceRaw: String,
    val ingredients: List<RemoteRecipeIngredientSyncRecord>,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?
)
