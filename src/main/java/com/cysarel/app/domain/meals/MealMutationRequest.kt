package com.cysarel.app.domain.meals

import java.util.UUID

/**
 * Owner-local Meal mutation.
 *
 * @property operationId Stable operation identity.
 * @property operation Operation value.
 * @property mealId Meal affected by the operation.
 * @property foodId Food affected by a Food operation, or null for Meal operations.
 * @property baseRevision Meal content revision observed by an update operation.
 * @property payloadJson JSON object sent in the operation payload.
 * @property stamp Owner-local resolver stamp for the operation.
 */
data class MealMutationRequest(
    val operationId: UUID,
    val operation: MealMutationOperation,
    val mealId: UUID,
    val foodId: UUID?,
    val baseRevision: Long?,
    val payloadJson: String,
    val stamp: MealLwwStamp
) {
    init {
        // A blank payload is rejected when the request is built, not when it is sent.
        require(payloadJson.isNotBlank()) { "Meal mutation payload must not be blank." }
        // Every operation appears in one group, so a new operation must be placed in one of them.
        when (operation) {
            // Food operations must name the Food they affect.
            MealMutationOperation.CreateFood,
            MealMutationOperation.UpdateFood,
            MealMutationOperation.DeleteFood,
            MealMutationOperation.AttachFood,
            MealMutationOperation.DetachFood -> require(foodId != null) {
                "${operation.wireValue} requires a Food ID."
            }
            // Meal operations must leave foodId null, so a null foodId always marks a Meal-level
            // request.
            MealMutationOperation.CreateMeal,
            MealMutationOperation.UpdateMeal,
            MealMutationOperation.DeleteMeal -> require(foodId == null) {
                "${operation.wireValue} must not include a Food ID."
            }
        }
    }
}
