package com.cysarel.app.data.local

import java.time.Instant
import java.util.UUID

/**
 * Marker for one deferred Food deletion, committable once recoveryAt passes.
 */
data class PendingFoodDeletion(
    val id: UUID,
    /** Owner that requested the Food deletion. */
    val ownerUserId: UUID,
    /** Source Meal of the Food, if any. */
    val mealId: UUID?,
    val foodId: UUID,
    val recoveryAt: Instant
)
