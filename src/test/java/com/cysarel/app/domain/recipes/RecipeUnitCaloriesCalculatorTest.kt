/*
 * Checks the gram-weighted calorie text: (200 × 50 + 100 × 150) / (50 + 150) = 125, a zero-gram
 * entry adds nothing, 125.125 rounds up to 126, and negative grams show "--".
 */
package com.cysarel.app.domain.recipes

import com.cysarel.app.domain.recipes.RecipeUnitCaloriesCalculator.Entry
import org.junit.Assert.assertEquals
import org.junit.Test

class RecipeUnitCaloriesCalculatorTest {
    @Test
    fun unitCaloriesAreWeightedByGramsAndRoundedUp() {
        val entries = listOf(Entry(200.0, 50.0), Entry(100.0, 150.0), Entry(900.0, 0.0))
        assertEquals("125", RecipeUnitCaloriesCalculator.displayText(entries))
        assertEquals("126", RecipeUnitCaloriesCalculator.displayText(entries, displayMultiplier = 1.001))
        assertEquals("--", RecipeUnitCaloriesCalculator.displayText(listOf(Entry(900.0, -5.0))))
    }
}
