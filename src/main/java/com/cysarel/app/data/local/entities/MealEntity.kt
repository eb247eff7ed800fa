/*
 * Immutable meal record holding a raw type string, timestamps and optional sync metadata.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * The trailing six fields default to null, so construction needs only the first seven.
 */
data class MealEntity(
    val id: UUID,
    val typeRaw: String,
    val date: Instant,
    val notes: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val ownerUserId: UUID? = null,
    val serverRevision: Long? = null,
    val syncChangeId: Long? = null,
    val lwwCounter: Long? = null,
    val lwwWriterId: UUID? = null,
    val lastOperationId: UUID? = null
)
