/*
 * Holds one queued meal sync task as an immutable Kotlin data class, so rows compare by value and
 * are changed through copy().
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * The first nine properties must be given, and every later one defaults to null. Callers can
 * therefore build a row from those nine alone and set the rest through copy().
 */
data class MealSyncOutboxEntity(
    val taskKey: String,
    val ownerUserId: UUID,
    val mealId: UUID,
    val operationRaw: String,
    val attemptCount: Int,
    val nextAttemptAt: Instant,
    val lastError: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val operationId: UUID? = null,
    val foodId: UUID? = null,
    val payloadJson: String? = null,
    val baseRevision: Long? = null,
    val lwwCounter: Long? = null,
    val lwwWriterId: UUID? = null,
    val migrationStatusRaw: String? = null,
    val resultStatusRaw: String? = null,
    val serverRevision: Long? = null,
    val serverUpdatedAt: Instant? = null,
    val serverDeletedAt: Instant? = null,
    val serverLwwCounter: Long? = null,
    val serverLwwWriterId: UUID? = null,
    val localUpdatedAt: Instant? = null,
    val lastAttemptAt: Instant? = null,
    val completedAt: Instant? = null
)
