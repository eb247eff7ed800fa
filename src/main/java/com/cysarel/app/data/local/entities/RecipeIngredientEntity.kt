/*
 * Holds one recipe ingredient's fields as an immutable data class with no default values.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * Every field, including the four nullable per-100g nutrient values, must be passed, and unlike
 * RecipeEntity it has no deletedAt or pendingSync.
 */
data class RecipeIngredientEntity(
    val id: UUID,
    val recipeId: UUID,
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
