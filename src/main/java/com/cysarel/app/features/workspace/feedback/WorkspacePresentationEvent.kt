/*
 * Separates what the workspace sends to the screen into a user notice, a developer diagnostic, or
 * a developer notice that pairs a message with its diagnostic.
 */
package com.cysarel.app.features.workspace.feedback

sealed interface WorkspacePresentationEvent {
    data class UserNotice(
        val notice: WorkspaceUserNotice,
    ) : WorkspacePresentationEvent

    data class DeveloperDiagnostic(
        val diagnostic: WorkspaceDiagnostic,
    ) : WorkspacePresentationEvent

    data class DeveloperNotice(
        val message: WorkspaceMessage,
        val diagnostic: WorkspaceDiagnostic,
    ) : WorkspacePresentationEvent
}
