package com.cysarel.app.features.workspace.recipe

/**
 * Callback group for [WorkspaceRecipeContent].
 */
data class WorkspaceRecipeContentActions(
    val onShowIngredientList: () -> Unit,
    val onChooseCover: () -> Unit,
    val onTitleChanged: (String) -> Unit,
    val onIngredientNameChanged: (String, String) -> Unit,
    val onIngredientGramsChanged: (String, String) -> Unit,
    val onDeleteIngredient: (String) -> Unit,
    val onDeleteCapturePhoto: (String) -> Unit,
    val undoVisible: Boolean = false,
    val undoProgress: Float = 0f,
    val onUndo: () -> Unit = {},
)
