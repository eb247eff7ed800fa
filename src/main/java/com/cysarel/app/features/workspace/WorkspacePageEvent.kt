/*
 * Closed set of page actions: choosing a mode, dismissing an overlay, and showing recipe cover
 * source or debug.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.workspace.WorkspaceMode

sealed interface WorkspacePageEvent {
    /**
     * Only event that carries data, the mode chosen.
     */
    data class SelectMode(
        val mode: WorkspaceMode,
    ) : WorkspacePageEvent

    data object DismissOverlay : WorkspacePageEvent

    data object ShowRecipeCoverSource : WorkspacePageEvent

    data object ShowDebug : WorkspacePageEvent
}
