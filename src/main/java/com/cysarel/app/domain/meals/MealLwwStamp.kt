/*
 * Orders last-writer-wins stamps by counter and breaks ties by writer ID.
 */
package com.cysarel.app.domain.meals

import java.util.UUID

data class MealLwwStamp(
    val counter: Long,
    val writerId: UUID
) : Comparable<MealLwwStamp> {
    init {
        require(counter >= 0) { "Meal LWW counter must not be negative." }
    }

    override fun compareTo(other: MealLwwStamp): Int {
        val counterComparison = counter.compareTo(other.counter)
        if (counterComparison != 0) return counterComparison
        // Ties compare the UUID strings, so equal counters still get a fixed order.
        return writerId.toString().compareTo(other.writerId.toString())
    }
}
