/*
 * Applies a page event to WorkspacePageState by returning a modified copy. Selecting a mode
 * changes only the mode. The overlay events set or clear the single activeOverlay slot, so showing
 * one overlay replaces any other.
 */
@file:JvmName("WorkspacePageStateKt")

package com.cysarel.app.features.workspace

internal fun WorkspacePageState.reduce(event: WorkspacePageEvent): WorkspacePageState {
    return when (event) {
        is WorkspacePageEvent.SelectMode -> copy(selectedMode = event.mode)
        WorkspacePageEvent.ShowDebug -> copy(activeOverlay = WorkspacePageOverlay.Debug)
        WorkspacePageEvent.ShowRecipeCoverSource -> copy(
            activeOverlay = WorkspacePageOverlay.RecipeCoverSource,
        )
        // Dismissing clears only the overlay and keeps selectedMode unchanged.
        WorkspacePageEvent.DismissOverlay -> copy(activeOverlay = null)
    }
}
