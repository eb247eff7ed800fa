/*
 * Lists five named failure reasons for workspace calorie operations.
 */
package com.cysarel.app.features.workspace.calorie

enum class WorkspaceCalorieFailureReason {
    Intake,
    WeightPersistence,
    UndoUnavailable,
    Deletion,
    Recognition,
}
