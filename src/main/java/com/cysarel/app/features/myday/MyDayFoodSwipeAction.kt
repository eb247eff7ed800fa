/*
 * Lists the three food actions: favorite, unfavorite and delete.
 */
package com.cysarel.app.features.myday

internal enum class MyDayFoodSwipeAction {
    Favorite,
    Unfavorite,
    Delete,
}
