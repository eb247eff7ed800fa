/*
 * Builds the text key that names a food-image outbox task.
 */
package com.cysarel.app.data.local.entities

import java.util.UUID

object FoodImageSyncOutboxTaskKey {
    /**
     * The same owner and job always give the same key.
     */
    fun forFoodAnalysis(
        ownerUserId: UUID,
        analysisJobId: UUID,
    ): String = "food-image:$ownerUserId:$analysisJobId"
}
