/*
 * Lists the success states a finished recipe save can report, as set by
 * recipeWorkspaceSaveFeedback.
 */
package com.cysarel.app.features.workspace.recipe

enum class RecipeWorkspaceSaveStatus {
    Synchronized,
    LocallyAwaitingSync,
    LocallyWithoutAccount,
}
