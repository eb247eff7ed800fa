/*
 * Orders recipe ingredients by ascending orderIndex. Equal indices compare as 0, so a stable sort
 * such as sortedWith keeps their input order.
 */
package com.cysarel.app.features.achievements

import com.cysarel.app.domain.recipes.LocalRecipeIngredient

class RecipeIngredientOrderComparator : Comparator<LocalRecipeIngredient> {
    override fun compare(o1: LocalRecipeIngredient, o2: LocalRecipeIngredient): Int {
        return compareValues(o1.orderIndex, o2.orderIndex)
    }
}
