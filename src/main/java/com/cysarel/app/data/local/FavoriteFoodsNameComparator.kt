/*
 * Wraps another favorite-food comparator and uses it first, falling back to ascending name order
 * only when it reports a tie, so entries the wrapped ordering treats as equal come out
 * alphabetical.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.meals.LocalFavoriteFood

private class FavoriteFoodsNameComparator<T>(
    private val previous: Comparator<LocalFavoriteFood>,
) : Comparator<LocalFavoriteFood> {
    override fun compare(a: LocalFavoriteFood, b: LocalFavoriteFood): Int {
        val previousResult = previous.compare(a, b)
        return if (previousResult != 0) {
            previousResult
        } else {
            compareValues(a.name, b.name)
        }
    }
}
