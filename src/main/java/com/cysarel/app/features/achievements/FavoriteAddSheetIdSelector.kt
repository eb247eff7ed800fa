/*
 * Private lambda that returns the id of a FoodPortionServingOption.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.meals.FoodPortionServingOption

private val FavoriteAddSheetIdSelector = { option: FoodPortionServingOption ->
    option.id
}
