/*
 * Carries one food's data in the form used for remote sync, with nutrients, portion details,
 * picture links, capture details and timestamps.
 */
package com.cysarel.app.domain.meals

import java.time.Instant
import java.util.UUID

/**
 * Calories, portionCoefficient and three timestamps are required, while the other nutrient values,
 * weight and deletedAt may be null; ingredients and pictureUrls are never null but may be empty.
 */
data class RemoteFoodSyncRecord(
    val id: UUID,
    val name: String,
    val description: String?,
    val ingredients: List<String>,
    val calories: Double,
    val protein: Double?,
    val carbs: Double?,
    val fat: Double?,
    val fiber: Double?,
    val sugar: Double?,
    val sodium: Double?,
    val weight: Double?,
    val pictureUrls: List<String>,
    val captureLocation: String?,
    val captureSource: String?,
    val portionCoefficient: Double,
    val portionLabel: String?,
    val weightSource: String?,
    val dateTime: Instant,
    val createdAt: Instant,
    val updatedAt: Instant,
    val deletedAt: Instant?,
)
