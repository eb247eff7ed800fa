package com.cysarel.app.domain.meals

/** Represents the result of applying a server entity to a local cache. */
sealed interface MealRemoteMerge<T> {
    /** @property record Server entity that was stored. */
    data class Applied<T>(val record: MealSyncRecord<T>) : MealRemoteMerge<T>

    /** @property record Newer local entity that remains in place. */
    data class IgnoredLocalNewer<T>(val record: MealSyncRecord<T>) : MealRemoteMerge<T>
}
