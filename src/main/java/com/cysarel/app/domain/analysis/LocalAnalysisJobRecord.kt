/*
 * Stores one analysis job's kind, idempotency key, status, timestamps, failure details and
 * recovery bookkeeping. Built with only the required fields, it describes a first attempt, since
 * logicalRequestId and currentAttemptId default to id and attemptNumber defaults to 1.
 */
package com.cysarel.app.domain.analysis

import java.time.Instant
import java.util.UUID

data class LocalAnalysisJobRecord(
    val id: UUID,
    val kind: AnalysisJobKind,
    val idempotencyKey: String,
    val status: AnalysisJobStatus,
    val failureKind: AnalysisJobFailureKind?,
    val failureMessage: String?,
    val inputSnapshot: AnalysisJobInputSnapshot?,
    val createdAt: Instant,
    val updatedAt: Instant,
    val completedAt: Instant?,
    val logicalRequestId: UUID = id,
    val currentAttemptId: UUID = id,
    val attemptNumber: Int = 1,
    val recoveryState: AnalysisJobRecoveryState = AnalysisJobRecoveryState.None,
    val failureCode: String? = null,
    val failureStage: AnalysisJobFailureStage? = null,
    val serverCacheState: AnalysisJobServerCacheState = AnalysisJobServerCacheState.Unknown,
    val localCompletionStage: AnalysisJobLocalCompletionStage = AnalysisJobLocalCompletionStage.NotStarted,
) {
    /**
     * Derived rather than stored: null when failureKind is null, otherwise that kind's
     * presentationAction.
     */
    val failureAction: LocalAnalysisFailureAction?
        get() = failureKind?.presentationAction
}
