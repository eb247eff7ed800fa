/*
 * Lists three positions: centered, or revealing the favorite or the delete side.
 */
package com.cysarel.app.features.myday

internal enum class MyDayFoodRevealPosition {
    Center,
    RevealFavorite,
    RevealDelete,
}
