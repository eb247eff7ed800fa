/*
 * Holds one meal-to-food link with owner, timestamps, a nullable deletion time, and nullable
 * counter, writer and operation IDs.
 */
package com.cysarel.app.data.remote

import java.time.Instant
import java.util.UUID

data class MealCanonicalRelation(
    val mealId: UUID,
    val foodId: UUID,
    val owner: UUID,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val counter: Long?,
    val writerId: UUID?,
    val operationId: UUID?,
)
