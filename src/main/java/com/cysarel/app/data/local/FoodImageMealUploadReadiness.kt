/*
 * Treats a meal as ready for upload only once no food-image outbox tasks are pending for that
 * owner and meal.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.FoodImageSyncOutboxDao
import java.util.UUID

class FoodImageMealUploadReadiness(
    private val dao: FoodImageSyncOutboxDao,
) : MealUploadReadiness {
    override suspend fun isReady(ownerUserId: UUID, mealId: UUID): Boolean =
        dao.pendingTaskCountForMeal(ownerUserId, mealId) == 0
}
