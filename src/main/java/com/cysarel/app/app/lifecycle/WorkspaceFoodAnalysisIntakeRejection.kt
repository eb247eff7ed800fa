/*
 * Lists the reasons an intake submission can be refused, reported through the Rejected store
 * result.
 */
package com.cysarel.app.app.lifecycle

enum class WorkspaceFoodAnalysisIntakeRejection {
    SnapshotOwnerMismatch,
    ExistingIdentityOwnerMismatch,
    MealOwnerMismatch,
    InvalidFoodAnalysisInput,
}
