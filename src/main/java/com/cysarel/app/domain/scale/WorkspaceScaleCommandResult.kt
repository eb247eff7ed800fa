/*
 * Outcome of a scale command: either Completed, or Rejected together with the failure that
 * explains why.
 */
package com.cysarel.app.domain.scale

sealed interface WorkspaceScaleCommandResult {
    data object Completed : WorkspaceScaleCommandResult

    data class Rejected(
        val failure: WorkspaceScaleFailure,
    ) : WorkspaceScaleCommandResult
}
