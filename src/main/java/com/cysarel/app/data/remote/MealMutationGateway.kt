/*
 * Declares one suspending call that turns a meal mutation request into a result.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.MealMutationRequest
import com.cysarel.app.domain.meals.MealMutationResult

interface MealMutationGateway {
    suspend fun apply(request: MealMutationRequest): MealMutationResult
}
