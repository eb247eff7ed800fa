/*
 * Bundles a Long checkpoint with a list of meal aggregates.
 */
package com.cysarel.app.data.remote

data class MealCanonicalSnapshot(
    val checkpoint: Long,
    val meals: List<MealCanonicalAggregate>,
)
