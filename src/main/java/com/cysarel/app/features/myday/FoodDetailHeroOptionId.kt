/*
 * Exposes a serving option's id as a reusable function value.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.meals.FoodPortionServingOption

internal val foodDetailHeroOptionId: (FoodPortionServingOption) -> String =
    FoodPortionServingOption::id
