/*
 * Holds the flags and toolbar state that a recipe workspace screen renders, as built by
 * recipeWorkspacePresentation.
 */
package com.cysarel.app.features.workspace.recipe

data class RecipeWorkspacePresentation(
    val isIngredientListPresented: Boolean,
    val isEditing: Boolean,
    val canSubmit: Boolean,
    val isSubmitting: Boolean,
    val toolbar: RecipeWorkspaceToolbar,
)
