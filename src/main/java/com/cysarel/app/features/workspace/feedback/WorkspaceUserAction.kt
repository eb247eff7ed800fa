package com.cysarel.app.features.workspace.feedback

/** Workspace-owned action descriptor. Only presentation chooses a button label. */
sealed interface WorkspaceUserAction {
    /**
     * Presentation gives Dismiss no label, so it maps to null.
     */
    data object Dismiss : WorkspaceUserAction
    data object RetryImport : WorkspaceUserAction
    data object RetryCapture : WorkspaceUserAction
    data object OpenUpgrade : WorkspaceUserAction
    data object Undo : WorkspaceUserAction
}
