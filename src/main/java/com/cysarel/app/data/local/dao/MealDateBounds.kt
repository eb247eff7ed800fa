/*
 * Holds the earliest and latest meal times; either bound may be null.
 */
package com.cysarel.app.data.local.dao

import java.time.Instant

data class MealDateBounds(
    val firstMealAt: Instant?,
    val lastMealAt: Instant?,
)
