/*
 * Holds one numbered attempt at an analysis job, linked to its job and logical request ids.
 */
package com.cysarel.app.data.local.entities

import java.time.Instant
import java.util.UUID

/**
 * States are raw strings; failure fields and retryable are nullable.
 */
data class AnalysisJobAttemptEntity(
    val attemptId: UUID,
    val jobId: UUID,
    val logicalRequestId: UUID,
    val attemptNumber: Int,
    val idempotencyKey: String,
    val statusRaw: String,
    val serverCacheStateRaw: String,
    val localCompletionStageRaw: String,
    val failureCodeRaw: String?,
    val failureStageRaw: String?,
    val failureMessage: String?,
    val retryable: Boolean?,
    val createdAt: Instant,
    val updatedAt: Instant
)
