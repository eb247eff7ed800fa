package com.cysarel.app.domain.favorites

import java.util.UUID
import kotlin.comparisons.compareValuesBy

data class FavoriteLwwStamp(
    val counter: Long,
    val writerId: UUID
) : Comparable<FavoriteLwwStamp> {
    init {
        require(counter >= 0L)
    }

    // Orders by counter first; ties are broken by the writer id's string form.
    override fun compareTo(other: FavoriteLwwStamp): Int {
        // Ties compare lowercase hex text, which can order differently from UUID.compareTo's
        // signed-bit comparison.
        return compareValuesBy(this, other, FavoriteLwwStamp::counter, { it.writerId.toString() })
    }
}
