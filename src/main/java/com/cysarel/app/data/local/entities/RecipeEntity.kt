/*
 * Holds one recipe's stored fields as an immutable data class, so an update builds a new instance,
 * for example with copy().
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * Only coverImageRemoteUrl, ownerUserId and pendingSync have defaults (null, null, false), so
 * every other field must be passed when constructing.
 */
data class RecipeEntity(
    val id: UUID,
    val visibleTitle: String,
    val canonicalTitle: String,
    val description: String?,
    val coverImageLocalPath: String?,
    val coverImageRemoteUrl: String? = null,
    val servings: Int,
    val totalWeightGrams: Double?,
    val sourceRaw: String,
    val ownerUserId: UUID? = null,
    val pendingSync: Boolean = false,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?
)
