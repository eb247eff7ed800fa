/*
 * Defines the recipe workspace page's events and a reducer that maps the current state and one
 * event to the next state. Each branch copies only the fields that event controls. Title and cover
 * changes also set the submit state back to Idle, so an earlier submit state does not carry past a
 * new edit. ResetAfterSubmit builds a new state with default values instead of copying.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.RecipeWorkspaceSubmitState

internal sealed interface RecipeWorkspacePageEvent {
    data class TitleChanged(val title: String) : RecipeWorkspacePageEvent
    data class CoverChanged(val path: String?) : RecipeWorkspacePageEvent
    data class RecognitionUpdated(
        val recognitionByPhotoId: Map<String, RecipeWorkspaceIngredientRecognition>,
    ) : RecipeWorkspacePageEvent
    data object RecognitionRefreshRequested : RecipeWorkspacePageEvent
    data class SetIngredientEditing(val editing: Boolean) : RecipeWorkspacePageEvent
    data class SetIngredientListPresented(val presented: Boolean) : RecipeWorkspacePageEvent
    data object CloseIngredientSurface : RecipeWorkspacePageEvent
    data object MarkSubmitIdle : RecipeWorkspacePageEvent
    data object SubmitStarted : RecipeWorkspacePageEvent
    data object ResetAfterSubmit : RecipeWorkspacePageEvent
}

internal fun reduceRecipeWorkspaceState(
    state: RecipeWorkspaceState,
    event: RecipeWorkspacePageEvent,
): RecipeWorkspaceState = when (event) {
    is RecipeWorkspacePageEvent.TitleChanged -> state.copy(
        manualVisibleTitle = event.title,
        submitState = RecipeWorkspaceSubmitState.Idle,
    )

    // Only bumps the counter, for example from 4 to 5. The recognition map is left unchanged.
    RecipeWorkspacePageEvent.RecognitionRefreshRequested -> state.copy(
        recognitionRefreshVersion = state.recognitionRefreshVersion + 1,
    )

    is RecipeWorkspacePageEvent.RecognitionUpdated -> state.copy(
        recognitionByPhotoId = event.recognitionByPhotoId,
    )

    // Sets Saving whatever the current submit state is, so a repeated event still leaves it
    // Saving.
    RecipeWorkspacePageEvent.SubmitStarted -> state.copy(
        submitState = RecipeWorkspaceSubmitState.Saving,
    )

    RecipeWorkspacePageEvent.MarkSubmitIdle -> state.copy(
        submitState = RecipeWorkspaceSubmitState.Idle,
    )

    // Every field goes back to its constructor default, including title, cover, recognition and
    // the refresh counter.
    RecipeWorkspacePageEvent.ResetAfterSubmit -> RecipeWorkspaceState()

    is RecipeWorkspacePageEvent.CoverChanged -> state.copy(
        coverPath = event.path,
        submitState = RecipeWorkspaceSubmitState.Idle,
    )

    is RecipeWorkspacePageEvent.SetIngredientListPresented -> state.copy(
        isIngredientListPresented = event.presented,
    )

    is RecipeWorkspacePageEvent.SetIngredientEditing -> state.copy(
        isIngredientEditing = event.editing,
    )

    // Clears both flags together, so editing mode does not stay on after the ingredient list is
    // hidden.
    RecipeWorkspacePageEvent.CloseIngredientSurface -> state.copy(
        isIngredientListPresented = false,
        isIngredientEditing = false,
    )
}
