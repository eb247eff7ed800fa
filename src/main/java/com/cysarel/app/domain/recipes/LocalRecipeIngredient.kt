/*
 * Immutable value for one ingredient of a locally saved recipe, holding its position, names,
 * amount with unit and optional per-100 g nutrition figures.
 */
package com.cysarel.app.domain.recipes

import java.util.UUID

data class LocalRecipeIngredient(
    val id: UUID,
    val orderIndex: Int,
    val displayName: String,
    val canonicalName: String?,
    val amount: Double,
    val unit: RecipeIngredientUnit,
    val caloriesPer100g: Double?,
    val proteinPer100g: Double?,
    val carbsPer100g: Double?,
    val fatPer100g: Double?,
)
