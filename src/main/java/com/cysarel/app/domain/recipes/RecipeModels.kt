/*
 * Adds recipe display helpers: a calories-per-100g text built from the ingredients, and a compact
 * number formatter.
 */
package com.cysarel.app.domain.recipes

import java.util.Locale

/**
 * Ingredients without caloriesPer100g are skipped, and amount is used as the weight.
 */
fun LocalSavedRecipe.unitCaloriesPer100gText(): String =
    RecipeUnitCaloriesCalculator.displayText(
        ingredients.mapNotNull { ingredient ->
            ingredient.caloriesPer100g?.let {
                RecipeUnitCaloriesCalculator.Entry(
                    caloriesPer100g = it,
                    weight = ingredient.amount
                )
            }
        }
    )

/**
 * Whole values drop the decimals, so 3.0 gives "3"; other values keep one decimal with a dot, so
 * 2.46 gives "2.5".
 */
fun formatRecipeNumber(value: Double): String =
    if (value % 1.0 == 0.0) {
        value.toInt().toString()
    } else {
        String.format(Locale.US, "%.1f", value)
    }
