/*
 * A suspend wrapper that runs network session diagnostics for one service id.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime

internal suspend fun runNetworkSessionDiagnostics(diagnostics: NetworkSessionDiagnosticsRuntime, serviceId: String) {
    diagnostics.run(serviceId)
}
