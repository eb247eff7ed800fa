/*
 * Flags for which edit and submit controls the recipe toolbar shows.
 */
package com.cysarel.app.features.workspace.recipe

data class RecipeWorkspaceToolbar(
    val showsEditControl: Boolean,
    val editControlIsCommit: Boolean,
    val showsSubmitControl: Boolean
)
