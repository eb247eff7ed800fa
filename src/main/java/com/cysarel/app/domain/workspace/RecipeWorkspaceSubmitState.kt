/*
 * Three submit phases, Idle, Saving and Saved, each holding a fixed label string.
 */
package com.cysarel.app.domain.workspace

enum class RecipeWorkspaceSubmitState(val label: String) {
    Idle(label = "Submit"),
    Saving(label = "Saving preview..."),
    Saved(label = "Preview ready")
}
