/*
 * Lists why recognizing an ingredient in the recipe workspace can fail.
 */
package com.cysarel.app.features.workspace.recipe

enum class RecipeWorkspaceIngredientFailureReason {
    AuthenticationRequired,
    AnalysisUnavailable,
    AccountChanged,
    RemoteFailure,
    MissingResult,
    InvalidIngredientName,
}
