/*
 * Groups one meal with its lists of foods and relations.
 */
package com.cysarel.app.data.remote

data class MealCanonicalAggregate(
    val meal: MealCanonicalMeal,
    val foods: List<MealCanonicalFood>,
    val relations: List<MealCanonicalRelation>,
)
