package com.cysarel.app.features.workspace.recipe

/**
 * Sealed, so a `when` over page events must cover every case.
 */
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
