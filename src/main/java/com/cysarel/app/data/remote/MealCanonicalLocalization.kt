/*
 * Holds one language's name, optional description and ingredient list for a food, identified by
 * foodId and langCode, with creation and update timestamps plus optional deletion time.
 */
package com.cysarel.app.data.remote

import java.time.Instant
import java.util.UUID

data class MealCanonicalLocalization(
    val id: UUID,
    val foodId: UUID,
    val langCode: String,
    val name: String,
    val description: String?,
    val ingredients: List<String>,
    val source: String,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
    val counter: Long?,
    val writerId: UUID?,
    val operationId: UUID?,
)
