/*
 * Lists the local write stages a recognition can be at, from NotStarted to Completed.
 */
package com.cysarel.app.domain.analysis

enum class RecognitionLocalCompletionStage {
    NotStarted,
    MealWritten,
    ImageOutboxWritten,
    MealOutboxWritten,
    Completed,
}
