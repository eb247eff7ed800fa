/*
 * Holds one meal belonging to an owner: its type, date and optional notes, timestamps, optional
 * deletion time, and required revision and changeId numbers.
 */
package com.cysarel.app.data.remote

import java.time.Instant
import java.util.UUID

data class MealCanonicalMeal(
    val id: UUID,
    val owner: UUID,
    val type: String,
    val date: Instant,
    val notes: String?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val revision: Long,
    val changeId: Long,
    val counter: Long?,
    val writerId: UUID?,
    val operationId: UUID?,
)
