/*
 * Immutable record of one cached recognition result, kept as a JSON string alongside the model,
 * semantic version, nutrition flag and language it reflects.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant

data class FoodRecognitionCacheEntity(
    val sourceIdentity: String,
    val semanticsKey: String,
    val modelVersion: String,
    val semanticVersion: String,
    val includeNutrition: Boolean,
    val languageCode: String?,
    val resultJson: String,
    val createdAt: Instant,
    val updatedAt: Instant,
    val expiresAt: Instant?
)
