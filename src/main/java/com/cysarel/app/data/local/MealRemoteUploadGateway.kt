/*
 * Sends one meal with its foods to a remote store for a given owner, marked as an upsert or a
 * delete.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import java.util.UUID

interface MealRemoteUploadGateway {
    suspend fun upload(
        ownerUserId: UUID,
        meal: MealEntity,
        foods: List<FoodEntity>,
        operation: MealOutboxOperation,
    )
}
