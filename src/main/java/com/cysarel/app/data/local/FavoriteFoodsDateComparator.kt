/*
 * Orders favorite foods by date, newest first, by comparing the second argument's date against the
 * first's.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.meals.LocalFavoriteFood

private class FavoriteFoodsDateComparator<T> : Comparator<LocalFavoriteFood> {
    override fun compare(a: LocalFavoriteFood, b: LocalFavoriteFood): Int = compareValues(b.date, a.date)
}
