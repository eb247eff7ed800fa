/*
 * Converts stored analysis job records into the active-job model for My Day, and picks a
 * user-facing message from a job's failure kind. A pending record with any recovery state other
 * than None becomes WaitingForRecovery; otherwise it is Running. Failed records map their failure
 * kind to an action and a message.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.MealType
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun LocalAnalysisJob.userFacingFailureMessage(): String {
    return when (failureKind) {
        AnalysisJobFailureKind.Retryable ->
            "The connection was interrupted. Recognition will resume when the connection is available."
        AnalysisJobFailureKind.QuotaExceeded ->
            "Your food-analysis limit has been reached. Upgrade your plan to continue."
        AnalysisJobFailureKind.AccessDenied ->
            "Your current plan does not allow this analysis. Upgrade to continue."
        else ->
            "Food analysis could not be completed. Please try again later."
    }
}

fun LocalAnalysisJobRecord.toLocalAnalysisJob(): LocalAnalysisJob = LocalAnalysisJob(
    id = id,
    status = when (status) {
        // This check goes first in both the status and the failureAction, so a recovering job
        // reads as waiting rather than running.
        AnalysisJobStatus.Pending -> if (recoveryState != AnalysisJobRecoveryState.None) {
            LocalAnalysisJobStatus.WaitingForRecovery
        } else {
            LocalAnalysisJobStatus.Running
        }
        AnalysisJobStatus.Failed -> LocalAnalysisJobStatus.Failed
        // error() throws IllegalStateException, so callers must filter out succeeded records
        // before converting.
        AnalysisJobStatus.Succeeded -> error("Succeeded jobs are not projected as active My Day jobs.")
    },
    mealType = inputSnapshot?.mealTypeRaw?.let { MealType.fromRaw(it) } ?: MealType.Snack,
    timeLabel = inputSnapshot?.occurredAt
        ?.atZone(ZoneId.systemDefault())
        ?.format(DateTimeFormatter.ofPattern("h:mm a"))
        ?: "Time unavailable",
    failureMessage = failureMessage,
    failureKind = failureKind,
    failureAction = if (status == AnalysisJobStatus.Pending && recoveryState != AnalysisJobRecoveryState.None) {
        LocalAnalysisFailureAction.RetryLater
    } else when (failureKind) {
        AnalysisJobFailureKind.Retryable -> LocalAnalysisFailureAction.RetryLater
        AnalysisJobFailureKind.QuotaExceeded -> LocalAnalysisFailureAction.UpgradeToHigherLimits
        AnalysisJobFailureKind.AccessDenied -> LocalAnalysisFailureAction.Upgrade
        else -> null
    },
    sourceMediaKey = inputSnapshot?.beforeMediaKey,
    mealId = inputSnapshot?.mealId,
    occurredAt = inputSnapshot?.occurredAt,
    failureCode = failureCode,
    failureStage = failureStage?.rawValue,
    serverCacheState = serverCacheState.rawValue,
    localCompletionStage = localCompletionStage.rawValue
)
