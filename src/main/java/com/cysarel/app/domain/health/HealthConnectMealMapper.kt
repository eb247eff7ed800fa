/*
 * Builds the export nutrition record for one meal, or returns null when the meal is deleted, has
 * no live foods with its own id and owner, or every total is zero. Each nutrient is a
 * portion-weighted sum over those foods, passed through
 * LocalHealthConnectRules.normalizeNutritionValue.
 */
package com.cysarel.app.domain.health

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity

object HealthConnectMealMapper {
    fun map(meal: MealEntity, foods: List<FoodEntity>): HealthConnectMealNutrition? {
        if (meal.deletedAt != null) return null
        val activeFoods = foods.filter { it.deletedAt == null && it.mealId == meal.id && it.ownerUserId == meal.ownerUserId }
        if (activeFoods.isEmpty()) return null

        // A null, non-finite or non-positive portion or value counts as 0.0, so portion 1.5 with
        // protein 20 adds 30.0, while protein -5 adds nothing.
        fun sum(selector: (FoodEntity) -> Double?): Double = activeFoods.sumOf { food ->
            val portion = food.portionCoefficient
                ?.takeIf { it.isFinite() && it > 0.0 }
                ?: 0.0
            val value = selector(food)
                ?.takeIf { it.isFinite() && it > 0.0 }
                ?: 0.0
            portion * value
        }.let(LocalHealthConnectRules::normalizeNutritionValue)

        val nutrition = HealthNutritionAggregate(
            calories = sum { it.calories },
            proteinGrams = sum { it.protein },
            carbsGrams = sum { it.carbs },
            fatGrams = sum { it.fat },
        )
        if (nutrition == HealthNutritionAggregate.zero) return null
        return HealthConnectMealNutrition(
            clientRecordId = LocalHealthConnectRules.exportKeyForMeal(meal.id.toString()),
            mealAt = meal.date,
            version = meal.updatedAt.toEpochMilli().coerceAtLeast(1L),
            nutrition = nutrition,
        )
    }
}
