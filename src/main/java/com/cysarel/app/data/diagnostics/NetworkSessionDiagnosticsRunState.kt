/*
 * Models a network session diagnostics run as never started, running with the current report and
 * optional service and target ids, complete with its report, or failed with detail text.
 */
package com.cysarel.app.data.diagnostics

import com.cysarel.app.domain.diagnostics.NetworkSessionDiagnosticsReport

sealed interface NetworkSessionDiagnosticsRunState {
    data object NeverRun : NetworkSessionDiagnosticsRunState

    data class Running(
        val serviceId: String?,
        val report: NetworkSessionDiagnosticsReport,
        val targetId: String?,
    ) : NetworkSessionDiagnosticsRunState

    data class Complete(
        val report: NetworkSessionDiagnosticsReport,
    ) : NetworkSessionDiagnosticsRunState

    data class Failed(
        val detail: String,
    ) : NetworkSessionDiagnosticsRunState
}
