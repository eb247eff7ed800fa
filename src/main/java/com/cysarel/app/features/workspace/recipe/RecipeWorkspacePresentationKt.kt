/*
 * Derives what the recipe workspace shows from a fixture plus UI flags: submit gating, toolbar
 * controls, the visible title and the draft text for title and ingredient editors. Each function
 * only reads its arguments, so they can be called in any order. The toolbar's edit and submit
 * controls appear only while the ingredient list is presented, and the edit control acts as commit
 * only when editing is also on.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceSubmitState

internal fun recipeWorkspacePresentation(
    fixture: RecipeWorkspaceFixture,
    isIngredientListPresented: Boolean,
    isEditing: Boolean,
    saveIsAvailable: Boolean = true,
): RecipeWorkspacePresentation {
    // canSubmit is forced false while the fixture is Saving, even if the fixture itself reports
    // canSubmit and save is available.
    val isSubmitting = fixture.submitState == RecipeWorkspaceSubmitState.Saving
    return RecipeWorkspacePresentation(
        isIngredientListPresented = isIngredientListPresented,
        isEditing = isEditing,
        canSubmit = saveIsAvailable && fixture.canSubmit && !isSubmitting,
        isSubmitting = isSubmitting,
        toolbar = RecipeWorkspaceToolbar(
            showsEditControl = isIngredientListPresented,
            editControlIsCommit = isIngredientListPresented && isEditing,
            showsSubmitControl = isIngredientListPresented,
        ),
    )
}

/**
 * Falls back from the manual title to the generated name to a fixed placeholder, treating
 * whitespace-only as missing, so "  " and "" both move on to the next choice.
 */
internal fun recipeWorkspaceDisplayTitle(fixture: RecipeWorkspaceFixture): String =
    fixture.manualVisibleTitle.trim().ifBlank { fixture.generatedName.trim().ifBlank { "Name your recipe\uD83D\uDCDD" } }

internal fun recipeWorkspaceTitleDraft(fixture: RecipeWorkspaceFixture): String =
    fixture.manualVisibleTitle

/**
 * ifEmpty, unlike ifBlank, keeps a whitespace-only editable name instead of falling back to
 * displayName.
 */
internal fun recipeWorkspaceIngredientTitleDraft(ingredient: RecipeWorkspaceIngredient): String =
    ingredient.editableName.ifEmpty { ingredient.displayName }
