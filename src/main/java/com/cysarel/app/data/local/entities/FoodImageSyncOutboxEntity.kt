/*
 * Holds one queued food-image sync task: owner, meal, food and analysis ids, media reference,
 * retry count, next attempt time and last error.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * All fields are read-only; a changed task is a new instance, for example via copy().
 */
data class FoodImageSyncOutboxEntity(
    val taskKey: String,
    val ownerUserId: UUID,
    val mealId: UUID,
    val foodId: UUID,
    val analysisJobId: UUID,
    val mediaKey: String,
    val pictureUrl: String,
    val attemptCount: Int,
    val nextAttemptAt: Instant,
    val lastError: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
)
