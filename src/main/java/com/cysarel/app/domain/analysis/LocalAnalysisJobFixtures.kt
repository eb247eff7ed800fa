/*
 * Supplies three fixed LocalAnalysisJob samples: one running lunch job and two failed jobs, whose
 * messages, failure kinds and actions describe a retryable error and an exhausted quota.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.MealType
import java.util.UUID

object LocalAnalysisJobFixtures {
    /**
     * UUID.nameUUIDFromBytes gives a name-based version 3 UUID, so each fixture keeps the same id
     * across runs and distinct labels give distinct ids.
     */
    val recognizing: LocalAnalysisJob =
        LocalAnalysisJob(
            id = UUID.nameUUIDFromBytes("myd-004-recognizing".toByteArray()),
            status = LocalAnalysisJobStatus.Running,
            mealType = MealType.Lunch,
            timeLabel = "12:15 PM",
        )

    /**
     * The Retryable failure kind is paired with the RetryLater action.
     */
    val failedRetry: LocalAnalysisJob =
        LocalAnalysisJob(
            id = UUID.nameUUIDFromBytes("myd-004-failed-retry".toByteArray()),
            status = LocalAnalysisJobStatus.Failed,
            mealType = MealType.Lunch,
            timeLabel = "12:20 PM",
            failureMessage = "Analysis result recovery is temporarily unavailable. Please retry shortly.",
            failureKind = AnalysisJobFailureKind.Retryable,
            failureAction = LocalAnalysisFailureAction.RetryLater,
        )

    /**
     * QuotaExceeded is paired with the UpgradeToHigherLimits action.
     */
    val failedUpgrade: LocalAnalysisJob =
        LocalAnalysisJob(
            id = UUID.nameUUIDFromBytes("myd-004-failed-upgrade".toByteArray()),
            status = LocalAnalysisJobStatus.Failed,
            mealType = MealType.Dinner,
            timeLabel = "6:30 PM",
            failureMessage = "Today's food-analysis quota is exhausted. Choose a plan with higher limits or try again after reset.",
            failureKind = AnalysisJobFailureKind.QuotaExceeded,
            failureAction = LocalAnalysisFailureAction.UpgradeToHigherLimits,
        )
}
