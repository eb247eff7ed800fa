/*
 * Holds the workspace page's selected mode, which defaults to Calorie, and at most one active
 * overlay, which defaults to none.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.workspace.WorkspaceMode

data class WorkspacePageState(
    val selectedMode: WorkspaceMode = WorkspaceMode.Calorie,
    val activeOverlay: WorkspacePageOverlay? = null,
)
