/*
 * Holds one meal's finished food analysis as an immutable value, with display and canonical forms
 * of its name, description and ingredients kept side by side.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.FoodWeightSource
import java.time.Instant
import java.util.UUID

/**
 * Calories must always be present, while owner, protein, carbs, fat, weight and weight source may
 * be null.
 */
data class CompletedFoodDraft(
    val mealId: UUID,
    val ownerUserId: UUID?,
    val displayName: String,
    val canonicalName: String,
    val description: String?,
    val canonicalDescription: String?,
    val ingredients: List<String>,
    val canonicalIngredients: List<String>,
    val calories: Double,
    val protein: Double?,
    val carbs: Double?,
    val fat: Double?,
    val weightGrams: Double?,
    val occurredAt: Instant,
    val captureSource: String,
    val weightSource: FoodWeightSource?,
)
