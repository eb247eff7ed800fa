/*
 * Failure categories carried by recipe workspace feedback. The editor adapter uses IngredientSave
 * for both name and weight saves.
 */
package com.cysarel.app.features.workspace.recipe

enum class RecipeWorkspaceFailureReason {
    CoverInput,
    Capture,
    IngredientRecognition,
    IngredientSave,
    IngredientUnavailable,
    IngredientRemoval,
    IngredientRestore,
    Save,
    LocalStorage,
    WeightPersistence,
    CoverCleanup,
}
