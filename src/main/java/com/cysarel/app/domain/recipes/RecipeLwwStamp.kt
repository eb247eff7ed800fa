package com.cysarel.app.domain.recipes

import java.util.UUID

/**
 * Last-writer-wins stamp, ordered by counter and then by writer id.
 */
data class RecipeLwwStamp(
    val counter: Long,
    val writerId: UUID,
) : Comparable<RecipeLwwStamp> {
    init {
        // A negative counter throws IllegalArgumentException.
        require(counter >= 0L)
    }

    /**
     * Counter ties are broken by the writer id's string form, not UUID.compareTo.
     */
    override fun compareTo(other: RecipeLwwStamp): Int =
        compareValuesBy(
            this,
            other,
            RecipeLwwStamp::counter,
            { stamp -> stamp.writerId.toString() },
        )
}
