/*
 * Holds one food entry as an immutable value carrying its name, date, nutrient amounts, portion
 * data, flags and optional meal id, with equality and copy generated from every field.
 */
package com.cysarel.app.domain.meals

import java.time.Instant
import java.time.LocalDate
import java.util.UUID

/**
 * Callers may omit defaulted fields, so dateTime falls back to Instant.EPOCH, portionCoefficient
 * to 1.0 and mealId to null.
 */
data class LocalFood(
    val id: UUID,
    val name: String,
    val description: String?,
    val date: LocalDate,
    val dateTime: Instant = Instant.EPOCH,
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
    val fiber: Double,
    val sugar: Double,
    val sodium: Double,
    val weight: Double?,
    val ingredients: List<String>,
    val source: String?,
    val isFavorite: Boolean,
    val isHiddenLocally: Boolean,
    val portionCoefficient: Double = 1.0,
    val portionLabel: String? = null,
    val weightSource: FoodWeightSource? = null,
    val pictureUrls: List<String> = emptyList(),

    val mealId: UUID? = null,
)
