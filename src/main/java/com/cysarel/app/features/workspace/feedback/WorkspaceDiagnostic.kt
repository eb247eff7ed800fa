/*
 * Holds one diagnostic: where it came from, the operation, and an optional detail.
 */
package com.cysarel.app.features.workspace.feedback

data class WorkspaceDiagnostic(
    val source: WorkspaceDiagnosticSource,
    val operation: String,
    val detail: String?,
)
