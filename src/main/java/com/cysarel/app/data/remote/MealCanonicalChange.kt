/*
 * Ties a change id, revision and optional operation UUID to a meal's aggregate.
 */
package com.cysarel.app.data.remote

import java.util.UUID

data class MealCanonicalChange(
    val changeId: Long,
    val mealId: UUID,
    val revision: Long,
    val operationId: UUID?,
    val aggregate: MealCanonicalAggregate,
)
