/*
 * Holds one language's name, description and ingredients for a food, plus source, timestamps and a
 * nullable deletion time.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * lwwCounter, lwwWriterId and lastOperationId default to null, so callers may leave them out.
 */
data class FoodLocalizationEntity(
    val id: UUID,
    val foodId: UUID,
    val ownerUserId: UUID,
    val langCode: String,
    val name: String,
    val description: String?,
    val ingredients: List<String>,
    val source: String,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val lwwCounter: Long? = null,
    val lwwWriterId: UUID? = null,
    val lastOperationId: UUID? = null,
)
