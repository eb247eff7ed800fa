/*
 * Carries one food analysis intake request: an idempotency key, a meal type and the analysis input
 * snapshot.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.meals.MealType

data class WorkspaceFoodAnalysisIntakeCommand(
    val idempotencyKey: String,
    val mealType: MealType,
    val inputSnapshot: AnalysisJobInputSnapshot,
)
