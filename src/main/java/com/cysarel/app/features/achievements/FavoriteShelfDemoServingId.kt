/*
 * Wraps reading a serving option's ID in a function object that is private to this file.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.meals.FoodPortionServingOption

private object FavoriteShelfDemoServingId : (FoodPortionServingOption) -> String {
    override fun invoke(option: FoodPortionServingOption): String = option.id
}
