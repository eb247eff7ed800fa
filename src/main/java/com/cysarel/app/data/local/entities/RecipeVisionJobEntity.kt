/*
 * Carries one recipe vision job as immutable values: ids, capability and status kept as strings,
 * optional request settings, timestamps, and previous ingredient names defaulting to null.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

data class RecipeVisionJobEntity(
    val id: UUID,
    val ownerUserId: UUID?,
    val capabilityRaw: String,
    val idempotencyKey: String,
    val mediaKey: String,
    val includeNutrition: Boolean?,
    val languageCode: String?,
    val namingIngredientsJson: String?,
    val statusRaw: String,
    val failureMessage: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val previousIngredientNamesJson: String? = null
)
