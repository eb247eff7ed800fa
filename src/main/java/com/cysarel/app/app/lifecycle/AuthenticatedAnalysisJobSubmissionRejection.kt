/*
 * Reasons the store may refuse a command, passed unchanged into the Rejected outcome.
 */
package com.cysarel.app.app.lifecycle

enum class AuthenticatedAnalysisJobSubmissionRejection {
    SnapshotOwnerMismatch,
    MealMissing,
    MealOwnerMismatch,
    TargetFoodMissing,
    TargetFoodOwnerMismatch,
    TargetFoodMealMismatch,
    InvalidKindInput,
}
