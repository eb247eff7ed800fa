package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * Persisted analysis job: the self-contained request plus the state a background processor
 * runs against.
 *
 * Request data is stored as plain columns so the request and its idempotency key can be
 * rebuilt later:
 *  - [beforeMediaKey]/[afterMediaKey], [mealId], [ownerUserId] scope and identify the job.
 *  - [targetFoodId] identifies a food to regenerate, separate from [mealId].
 *  - [logicalRequestId] is the request-equivalence key, distinct from the per-attempt
 *    [idempotencyKey]. [currentAttemptId]/[attemptNumber] model the retry chain.
 */
data class AnalysisJobEntity(
    val id: UUID,
    val kindRaw: String,
    val idempotencyKey: String,
    val statusRaw: String,
    val failureKindRaw: String?,
    val failureMessage: String?,
    val beforeMediaKey: String? = null,
    val afterMediaKey: String? = null,
    val mealId: UUID? = null,
    /** The id of the user who owns the job. */
    val ownerUserId: UUID? = null,
    val occurredAt: Instant? = null,
    val captureSource: String? = null,
    val totalWeightGrams: Double? = null,
    val weightSourceRaw: String? = null,
    val includeNutrition: Boolean? = null,
    val languageCode: String? = null,
    val editedFoodName: String? = null,
    val editedIngredients: List<String>? = null,
    val additionalPrompt: String? = null,
    val targetFoodId: UUID? = null,
    val createdAt: Instant,
    val updatedAt: Instant,
    val completedAt: Instant?,
    // --- recovery and idempotency columns ---
    val mealTypeRaw: String? = null,
    /** The request-equivalence key retry/idempotency uses; defaults to [id]. */
    val logicalRequestId: UUID = id,
    /** The current attempt's id + its 1-based number within this logical request. */
    val currentAttemptId: UUID = id,
    val attemptNumber: Int = 1,
    val recoveryStateRaw: String = "none",
    val failureCodeRaw: String? = null,
    val failureStageRaw: String? = null,
    val serverCacheStateRaw: String = "unknown",
    val localCompletionStageRaw: String = "not_started",
    val recognitionWeightGrams: Double? = null,
)
