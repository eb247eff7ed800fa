/*
 * Averages calories per 100g over entries weighted by weight, then rounds up for display, or shows
 * "--" when nothing is weighed.
 */
package com.cysarel.app.domain.recipes

import kotlin.math.ceil

object RecipeUnitCaloriesCalculator {
    data class Entry(
        val caloriesPer100g: Double,
        val weight: Double
    )

    fun displayText(entries: List<Entry>, displayMultiplier: Double = 1.0): String {
        val unitCalories = unitCaloriesPer100g(entries)
        return if (unitCalories != null) {
            // Scales first and then rounds up, so 120.2 gives "121".
            ceil(unitCalories * displayMultiplier).toInt().toString()
        } else {
            "--"
        }
    }

    /**
     * Drops entries whose weight is not positive; 200 at 100 and 100 at 400 give 600/300×100 =
     * 200.
     */
    private fun unitCaloriesPer100g(entries: List<Entry>): Double? {
        val valid = entries.filter { it.weight > 0.0 }
        if (valid.isEmpty()) return null

        val totalWeight = valid.sumOf { it.weight }
        if (totalWeight <= 0.0) return null

        val totalCalories = valid.sumOf { entry ->
            entry.caloriesPer100g * (entry.weight / 100.0)
        }
        return (totalCalories / totalWeight) * 100.0
    }
}
