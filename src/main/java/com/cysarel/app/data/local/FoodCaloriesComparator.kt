/*
 * Orders food entities by calories from highest to lowest by swapping the arguments.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FoodEntity

private class FoodCaloriesComparator : Comparator<FoodEntity> {
    override fun compare(a: FoodEntity, b: FoodEntity): Int = compareValues(b.calories, a.calories)
}
