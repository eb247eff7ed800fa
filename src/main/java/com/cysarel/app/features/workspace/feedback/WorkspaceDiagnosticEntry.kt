/*
 * Pairs a diagnostic with the sequence number appendWorkspaceDiagnostic assigns to it.
 */
package com.cysarel.app.features.workspace.feedback

data class WorkspaceDiagnosticEntry(
    val sequence: Long,
    val diagnostic: WorkspaceDiagnostic,
)
