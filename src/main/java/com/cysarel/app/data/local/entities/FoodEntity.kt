/*
 * Holds one food item tied to a meal by mealId: names and text in raw and canonical forms,
 * nutrient values, photo URLs, capture details, portion scaling, and nullable ownership, timestamp
 * and write-tracking fields.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * Parameters from portionCoefficient on have defaults, 1.0 for it and null for the rest, so
 * callers may omit them; data-class equality compares every property, timestamps included.
 */
data class FoodEntity(
    val id: UUID,
    val mealId: UUID,
    val name: String,
    val canonicalName: String,
    val description: String?,
    val canonicalDescription: String?,
    val ingredients: List<String>,
    val canonicalIngredients: List<String>,
    val calories: Double,
    val protein: Double?,
    val carbs: Double?,
    val fat: Double?,
    val fiber: Double?,
    val sugar: Double?,
    val sodium: Double?,
    val weight: Double?,
    val pictureUrls: List<String>,
    val captureLocation: String?,
    val captureSource: String?,
    val dateTime: Instant,
    val createdAt: Instant,
    val portionCoefficient: Double = 1.0,
    val portionLabel: String? = null,
    val weightSource: String? = null,
    val ownerUserId: UUID? = null,
    val updatedAt: Instant? = null,
    val deletedAt: Instant? = null,
    val serverUpdatedAt: Instant? = null,
    val lwwCounter: Long? = null,
    val lwwWriterId: UUID? = null,
    val lastOperationId: UUID? = null
)
