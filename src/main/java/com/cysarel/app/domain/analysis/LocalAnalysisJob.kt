/*
 * Holds the display state of one local analysis job: its status, meal type, time label, optional
 * failure details, source media, linked meal and thumbnail.
 */
package com.cysarel.app.domain.analysis

import com.cysarel.app.domain.meals.MealType
import java.time.Instant
import java.util.UUID

data class LocalAnalysisJob(
    val id: UUID,
    val status: LocalAnalysisJobStatus,
    val mealType: MealType,
    val timeLabel: String,
    val failureMessage: String? = null,
    val failureKind: AnalysisJobFailureKind? = null,
    val failureAction: LocalAnalysisFailureAction? = null,
    val sourceMediaKey: String? = null,
    val mealId: UUID? = null,
    val occurredAt: Instant? = null,
    val failureCode: String? = null,
    val failureStage: String? = null,
    val serverCacheState: String? = null,
    val localCompletionStage: String? = null,
    val thumbnailPath: String? = null
) {
    /**
     * Evaluated once from status when the instance is built; copy() produces a new instance, so
     * the value is recomputed there.
     */
    val isFailed: Boolean = status == LocalAnalysisJobStatus.Failed
}
