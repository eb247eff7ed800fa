/*
 * Collects one diagnostics run: device, session and service results, start time, elapsed
 * milliseconds and whether device and session were checked.
 */
package com.cysarel.app.domain.diagnostics

import java.time.Instant

data class NetworkSessionDiagnosticsReport(
    val deviceNetwork: DeviceNetworkState,
    val session: SessionDiagnostics,
    val services: List<ServiceDiagnostics>,
    val startedAt: Instant,
    val elapsedMilliseconds: Long,
    val deviceChecked: Boolean,
    val sessionChecked: Boolean,
)
