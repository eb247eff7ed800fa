/*
 * Describes a user-facing notice as either a snackbar with an optional action and recognition
 * detail, or an alert with a separate title and message.
 */
package com.cysarel.app.features.workspace.feedback

sealed interface WorkspaceUserNotice {
    data class Snackbar(
        val message: WorkspaceMessage,
        val action: WorkspaceUserAction? = null,
        val detail: WorkspaceNoticeDetail? = null,
    ) : WorkspaceUserNotice

    data class Alert(
        val title: WorkspaceMessage,
        val message: WorkspaceMessage,
        val action: WorkspaceUserAction? = null,
    ) : WorkspaceUserNotice
}
