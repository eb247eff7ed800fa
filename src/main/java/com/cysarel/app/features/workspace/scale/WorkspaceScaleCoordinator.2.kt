package com.cysarel.app.features.workspace.scale

import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource

/**
 * Only the exception message is kept, and it may be null.
 */
internal fun workspaceScaleDiagnostic(operation: String, error: Exception): WorkspaceDiagnostic =
    WorkspaceDiagnostic(
        source = WorkspaceDiagnosticSource.Scale,
        operation = operation,
        detail = error.message,
    )
