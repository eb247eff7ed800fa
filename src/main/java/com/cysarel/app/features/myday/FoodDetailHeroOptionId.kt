package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortionServingOption

/**
 * Gives each serving option its id string.
 */
private val foodDetailHeroOptionId: (FoodPortionServingOption) -> String =
    FoodPortionServingOption::id
