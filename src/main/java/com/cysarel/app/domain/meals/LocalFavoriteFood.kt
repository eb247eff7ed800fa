/*
 * Immutable record of one food entry, holding its nutrients, ingredients, pictures, favorite state
 * and portion state, compared and copied by value.
 */
package com.cysarel.app.domain.meals

import java.time.Instant
import java.time.LocalDate
import java.util.UUID

/**
 * Omitted arguments default to 1.0 for portionCoefficient, an empty pictureUrls list, and null for
 * the later optional fields.
 */
data class LocalFavoriteFood(
    val id: UUID,
    val name: String,
    val date: LocalDate,
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
    val ingredients: List<String>,
    val source: String?,
    val hasRemoteImageReferences: Boolean,
    val pictureUrls: List<String> = emptyList(),
    val isFavorite: Boolean,
    val portionCoefficient: Double = 1.0,
    val portionLabel: String? = null,
    val weightSource: FoodWeightSource? = null,
    val favoriteUpdatedAt: Instant? = null,
    val shelfUsedAt: Instant? = null,
    val mealId: UUID? = null,
)
