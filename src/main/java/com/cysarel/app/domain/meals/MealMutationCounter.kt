package com.cysarel.app.domain.meals

import java.time.Instant

object MealMutationCounter {
    /**
     * Returns the next owner-local mutation counter, greater than the previous value and not earlier than the supplied time.
     *
     * @param previous The previous positive value, or zero when none exists.
     * @param now The timestamp from which the counter epoch is derived.
     */
    fun next(
        previous: Long,
        now: Instant
    ): Long {
        require(previous >= 0L) { "Meal mutation counter must not be negative." }
        // This guard keeps previous + 1 from overflowing.
        require(previous < Long.MAX_VALUE) { "Meal mutation counter is exhausted." }
        // The larger value keeps the counter strictly increasing if the clock moves backward. For
        // example, previous 500 and now 400 gives 501.
        return maxOf(previous + 1L, now.toEpochMilli())
    }
}
