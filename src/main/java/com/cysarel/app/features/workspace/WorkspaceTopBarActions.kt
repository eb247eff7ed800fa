/*
 * Bundles the top bar's tap callbacks, one lambda per button plus the title.
 */
package com.cysarel.app.features.workspace

data class WorkspaceTopBarActions(
    val onPickMealPhotos: () -> Unit,
    val onToggleRecipeEditing: () -> Unit,
    val onSubmitRecipe: () -> Unit,
    val onRetryScaleConnection: () -> Unit,
    val onShowDebug: () -> Unit,
)
