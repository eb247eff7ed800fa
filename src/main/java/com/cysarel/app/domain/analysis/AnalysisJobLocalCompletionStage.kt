/*
 * Lists the local completion stages of an analysis job, each with a stored text value.
 */
package com.cysarel.app.domain.analysis

enum class AnalysisJobLocalCompletionStage(val rawValue: String) {
    NotStarted("not_started"),
    MealWritten("meal_written"),
    ImageOutboxWritten("image_outbox_written"),
    MealOutboxWritten("meal_outbox_written"),
    Completed("completed"),
    ;

    companion object {
        fun fromRawValue(value: String?): AnalysisJobLocalCompletionStage {
            // A null or unknown value falls back to NotStarted instead of throwing, unlike
            // AnalysisJobKind.fromRawValue.
            return entries.firstOrNull { it.rawValue == value } ?: NotStarted
        }
    }
}
