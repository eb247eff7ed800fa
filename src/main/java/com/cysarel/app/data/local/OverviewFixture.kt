package com.cysarel.app.data.local

import com.cysarel.app.domain.meals.MealType

/**
 * Describes one sample meal: its day offset, meal type, name, calories and macronutrient amounts.
 */
internal data class OverviewFixture(
    val dayOffset: Int,
    val type: MealType,
    val name: String,
    val calories: Double,
    val protein: Double,
    val carbs: Double,
    val fat: Double,
)
