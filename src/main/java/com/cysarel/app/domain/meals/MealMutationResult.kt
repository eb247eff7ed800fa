package com.cysarel.app.domain.meals

import java.time.Instant
import java.util.UUID

/**
 * Server result for one owner-local Meal mutation.
 *
 * @property operationId Stable operation identity supplied by the client.
 * @property operation Operation represented by the result.
 * @property mealId Meal affected by the operation.
 * @property foodId Food affected by the operation, or null for Meal operations.
 * @property status Whether the operation was applied or superseded.
 * @property mealRevision Current Meal content revision on the server.
 * @property mealUpdatedAt Server timestamp for the current Meal state.
 * @property mealDeletedAt Server deletion timestamp for the current Meal state.
 * @property serverStamp Effective server stamp that decided the result.
 */
data class MealMutationResult(
    val operationId: UUID,
    val operation: MealMutationOperation,
    val mealId: UUID,
    val foodId: UUID?,
    val status: MealMutationResultStatus,
    val mealRevision: Long,
    val mealUpdatedAt: Instant,
    val mealDeletedAt: Instant?,
    val serverStamp: MealLwwStamp
)
