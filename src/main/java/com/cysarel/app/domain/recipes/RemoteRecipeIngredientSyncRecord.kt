/*
 * Carries one recipe ingredient as immutable values, linked to its recipe and owner by UUID.
 */
package com.cysarel.app.domain.recipes

import java.time.Instant
import java.util.UUID

/**
 * As a data class, two records with equal fields compare equal and hash alike.
 */
data class RemoteRecipeIngredientSyncRecord(
    val id: UUID,
    val recipeId: UUID,
    val ownerUserId: UUID,
    val orderIndex: Int,
    val displayName: String,
    val canonicalName: String?,
    val amount: Double,
    val unitRaw: String,
    val caloriesPer100g: Double?,
    val proteinPer100g: Double?,
    val carbsPer100g: Double?,
    val fatPer100g: Double?,
    val createdAt: Instant,
    val updatedAt: Instant
)
