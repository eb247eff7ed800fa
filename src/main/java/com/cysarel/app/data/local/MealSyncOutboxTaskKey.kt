/*
 * Builds outbox task keys for each owner and meal; distinct prefixes keep the upsert and delete
 * keys apart.
 */
package com.cysarel.app.data.local

import java.util.UUID

internal object MealSyncOutboxTaskKey {
    fun upsert(
        ownerUserId: UUID,
        mealId: UUID,
    ): String = "meal-upsert:$ownerUserId:$mealId"

    fun delete(
        ownerUserId: UUID,
        mealId: UUID,
    ): String = "meal-delete:$ownerUserId:$mealId"
}
