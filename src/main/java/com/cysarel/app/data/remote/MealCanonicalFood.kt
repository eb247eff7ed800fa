/*
 * Immutable record of one meal: its nutrition values, ingredients, picture URLs, timestamps,
 * portion data and localizations, with no behavior beyond the members a data class generates.
 */
package com.cysarel.app.data.remote

import java.time.Instant
import java.util.UUID

/**
 * Calories and portionCoefficient are the only required numbers, while the other nutrients may be
 * null; equality and copy cover every field, including the lists.
 */
data class MealCanonicalFood(
    val id: UUID,
    val owner: UUID,
    val name: String,
    val description: String?,
    val ingredients: List<String>,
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
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val portionCoefficient: Double,
    val portionLabel: String?,
    val weightSource: String?,
    val counter: Long?,
    val writerId: UUID?,
    val operationId: UUID?,
    val localizations: List<MealCanonicalLocalization>
)
