/*
 * Renders a diagnostics screen for the device network, the local session and each configured
 * service, and lets the user run every check at once or one target at a time. The screen reads a
 * run state from the runtime's diagnostics runtime, or uses a remembered NeverRun state when that
 * runtime is null. A report is shown only from Complete or Running states. A Running state's
 * serviceId and targetId decide which row shows "Checking…", and every Check button is disabled
 * while any run is in progress. Each button calls runtime.runNetworkSessionDiagnostics, with a
 * target id or with none.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRunState
import com.cysarel.app.domain.diagnostics.DeviceNetworkState
import com.cysarel.app.domain.diagnostics.DiagnosticsServiceTarget
import com.cysarel.app.domain.diagnostics.NetworkSessionDiagnosticsReport
import com.cysarel.app.domain.diagnostics.ServiceDiagnostics
import com.cysarel.app.domain.diagnostics.ServiceReachability
import com.cysarel.app.domain.diagnostics.SessionDiagnostics
import com.cysarel.app.domain.diagnostics.SessionDiagnosticsStatus

@Composable
fun NetworkSessionDiagnosticsScreen(
    runtime: CalbankAppRuntime,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val diagnosticsRuntime = runtime.networkSessionDiagnosticsRuntime
    // This remembered state is only used when the diagnostics runtime is null, so runState always
    // has a value. It stays NeverRun, so the report is null and "Check all" is disabled.
    val fallbackState = remember {
        mutableStateOf<NetworkSessionDiagnosticsRunState>(
            NetworkSessionDiagnosticsRunState.NeverRun,
        )
    }
    // collectAsStateWithLifecycle collects the flow only while the lifecycle is active, so the
    // screen keeps the last value it received while it is stopped.
    val runState = diagnosticsRuntime?.state?.collectAsStateWithLifecycle()
        ?: fallbackState
    // A Running state keeps its report, so earlier results stay visible while a check is in
    // progress. Any other state, such as NeverRun or Failed, gives a null report.
    val report = when (val state = runState.value) {
        is NetworkSessionDiagnosticsRunState.Complete -> state.report
        is NetworkSessionDiagnosticsRunState.Running -> state.report
        else -> null
    }
    val runningState = runState.value as? NetworkSessionDiagnosticsRunState.Running
    val runningServiceId = runningState?.serviceId
    val runningTargetId = runningState?.targetId
    val isRunning = runningState != null
    // A Running state with a null serviceId counts as a full run. For example, Running with
    // serviceId "local-session" sets isRunning but not isCheckingAll, so the spinner on "Check
    // all" stays hidden.
    val isCheckingAll = isRunning && runningServiceId == null
    // Services from a report take precedence. Before any report exists, the configured targets
    // appear as "Not checked" rows. With no runtime the list is empty, so the Services section has
    // no rows.
    val displayedServices = report?.services
        ?: diagnosticsRuntime?.serviceTargets?.map { target -> notCheckedService(target) }.orEmpty()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                start = CalbankSpacing.card,
                top = 8.dp + CalbankSpacing.modalSheetTopInset,
                end = CalbankSpacing.card,
                bottom = CalbankSpacing.card,
            ),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack) {
                Text("Close")
            }
            Text(
                text = "Network diagnostics",
                modifier = Modifier.weight(1f),
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
            )
        }

        // "Check all" passes no id and needs both a diagnostics runtime and no run in progress.
        // Without a runtime it stays disabled.
        Button(
            onClick = { runtime.runNetworkSessionDiagnostics() },
            modifier = Modifier.fillMaxWidth(),
            enabled = diagnosticsRuntime != null && !isRunning,
        ) {
            if (isCheckingAll) {
                CircularProgressIndicator(
                    modifier = Modifier.padding(end = 8.dp),
                    strokeWidth = 2.dp,
                    color = MaterialTheme.colorScheme.onPrimary,
                )
            }
            Text(if (isCheckingAll) "Checking all…" else "Check all")
        }

        // Both ids are passed on. The device and session rows compare runningServiceId with fixed
        // ids, while the service rows below compare runningTargetId with each service's id.
        DiagnosticsReportContent(
            report = report,
            isRunning = isRunning,
            runningTarget = runningTargetId,
            isCheckingAll = isCheckingAll,
            runningServiceId = runningServiceId,
            onCheck = runtime::runNetworkSessionDiagnostics,
        )
        // Only a Failed state adds a section here, placed below the device and session sections.
        // It shows that state's detail in the error color.
        when (val state = runState.value) {
            is NetworkSessionDiagnosticsRunState.Failed -> DiagnosticsStateMessage(
                title = "Check failed",
                detail = state.detail,
                color = MaterialTheme.colorScheme.error,
            )
            else -> Unit
        }
        SettingsSection(title = "Services") {
            displayedServices.forEachIndexed { index, service ->
                if (index > 0) SettingsDivider()
                // The row shows "Checking…" when the running targetId matches this service's id.
                // Its button still calls the runtime with that id.
                ServiceDiagnosticsRow(
                    service = service,
                    isRunning = isRunning,
                    isRunningThisService = isRunning && runningTargetId == service.id,
                    onCheck = { runtime.runNetworkSessionDiagnostics(service.id) },
                )
            }
        }
    }
}

/**
 * A target with a null uri gives a null host and scheme, so serviceHostLabel shows "Not
 * configured" for it.
 */
private fun notCheckedService(target: DiagnosticsServiceTarget): ServiceDiagnostics = ServiceDiagnostics(
    id = target.id,
    label = target.label,
    host = target.uri?.host,
    scheme = target.uri?.scheme,
    reachability = ServiceReachability.NotChecked,
    detail = "Not checked",
)

@Composable
private fun DiagnosticsReportContent(
    report: NetworkSessionDiagnosticsReport?,
    isRunning: Boolean,
    runningTarget: String?,
    isCheckingAll: Boolean,
    runningServiceId: String?,
    onCheck: (String) -> Unit,
) {
    // The value is chosen in order: "Checking…" while serviceId is "device-network", then the
    // stored network label once deviceChecked is true, and otherwise "Not checked".
    SettingsSection(title = "Device") {
        SettingsRow(
            title = "Network",
            value = if (runningServiceId == "device-network") "Checking…"
            else if (report?.deviceChecked == true) deviceNetworkLabel(report.deviceNetwork)
            else "Not checked",
            action = {
                TextButton(
                    onClick = { onCheck("device-network") },
                    enabled = !isRunning,
                ) { Text("Check") }
            },
        )
    }

    SettingsSection(title = "Session") {
        // The identity and token rows appear only after the session has been checked. Before that,
        // a single State row is shown, which switches to "Checking…" while "local-session" runs.
        if (report?.sessionChecked == true) {
            SessionDiagnosticsRows(
                diagnostics = report.session,
                isRunning = isRunning,
                isRunningThisSession = runningServiceId == "local-session",
                onCheck = onCheck,
            )
        } else {
            SettingsRow(
                title = "State",
                value = if (runningServiceId == "local-session") "Checking…" else "Not checked",
                action = {
                    TextButton(
                        onClick = { onCheck("local-session") },
                        enabled = !isRunning,
                    ) { Text("Check") }
                },
            )
        }
    }
}

@Composable
private fun SessionDiagnosticsRows(
    diagnostics: SessionDiagnostics,
    isRunning: Boolean,
    isRunningThisSession: Boolean,
    onCheck: (String) -> Unit,
) {
    // "Checking…" is shown only while a run is active and it targets the session. Otherwise the
    // last recorded session status is shown.
    SettingsRow(
        title = "State",
        value = if (isRunning && isRunningThisSession) "Checking…"
        else sessionLabel(diagnostics.status),
        action = {
            TextButton(
                onClick = { onCheck("local-session") },
                enabled = !isRunning,
            ) { Text("Check") }
        },
    )
    SettingsDivider()
    SettingsRow(
        title = "Local identity",
        value = if (diagnostics.persistedIdentityPresent) "Present" else "Not present",
    )
    SettingsDivider()
    // The token's presence is checked first, so a missing token reads "Not present" whatever
    // accessTokenExpired holds.
    SettingsRow(
        title = "Access token",
        value = when {
            !diagnostics.accessTokenPresent -> "Not present"
            // accessTokenExpired is nullable, and only an explicit true reads "Expired". A null
            // value falls through to "Present".
            diagnostics.accessTokenExpired == true -> "Expired"
            else -> "Present"
        },
    )
}

@Composable
private fun ServiceDiagnosticsRow(
    service: ServiceDiagnostics,
    isRunning: Boolean,
    isRunningThisService: Boolean,
    onCheck: () -> Unit,
) {
    SettingsRow(
        title = service.label,
        detail = serviceHostLabel(service),
        trailing = {
            val detail = buildString {
                // While this service is being checked, only "Checking…" is shown and the old HTTP
                // status and timing are hidden. Otherwise a Reachable result with status 200 and
                // 143 ms reads "Reachable · HTTP 200 · 143 ms".
                append(
                    if (isRunningThisService) "Checking…"
                    else serviceReachabilityLabel(service.reachability),
                )
                if (!isRunningThisService) {
                    service.httpStatus?.let { status -> append(" · HTTP ").append(status) }
                    service.elapsedMilliseconds?.let { elapsed ->
                        append(" · ").append(elapsed).append(" ms")
                    }
                }
            }
            Text(
                text = detail,
                color = serviceReachabilityColor(service.reachability),
                style = CalbankTypeScale.callout.style,
            )
        },
        action = {
            TextButton(
                onClick = onCheck,
                enabled = !isRunning,
            ) { Text("Check") }
        },
    )
}

@Composable
private fun DiagnosticsStateMessage(
    title: String,
    detail: String,
    color: Color,
) {
    // The title becomes the section heading and the detail is shown in the padded body in the
    // given color.
    SettingsSection(title = title) {
        Text(
            text = detail,
            modifier = Modifier.padding(16.dp),
            color = color,
        )
    }
}

private fun serviceHostLabel(service: ServiceDiagnostics): String {
    val host = service.host ?: return "Not configured"
    val scheme = service.scheme ?: return host
    return "$scheme://$host"
}

/**
 * This when has no else branch. Adding a DeviceNetworkState case therefore needs a label here
 * before the code compiles.
 */
private fun deviceNetworkLabel(state: DeviceNetworkState): String = when (state) {
    DeviceNetworkState.NoNetwork -> "No network"
    DeviceNetworkState.NetworkAvailable -> "Available"
    DeviceNetworkState.StateUnavailable -> "Unknown"
}

/**
 * The when is exhaustive, so each session status has its own short label and a new status must be
 * mapped here.
 */
private fun sessionLabel(status: SessionDiagnosticsStatus): String = when (status) {
    SessionDiagnosticsStatus.Restoring -> "Restoring"
    SessionDiagnosticsStatus.Authenticated -> "Signed in"
    SessionDiagnosticsStatus.SignedOut -> "Signed out"
    SessionDiagnosticsStatus.Expired -> "Expired"
    SessionDiagnosticsStatus.RefreshFailed -> "Refresh failed"
    SessionDiagnosticsStatus.ReauthenticationRequired -> "Sign-in required"
}

/**
 * Every reachability value maps to its own label. "Not checked" matches the placeholder detail
 * used by notCheckedService.
 */
private fun serviceReachabilityLabel(reachability: ServiceReachability): String = when (reachability) {
    ServiceReachability.NotChecked -> "Not checked"
    ServiceReachability.NotConfigured -> "Not configured"
    ServiceReachability.SkippedBecauseNoNetwork -> "Skipped; no network"
    ServiceReachability.Reachable -> "Reachable"
    ServiceReachability.AuthenticationRequired -> "Auth required"
    ServiceReachability.HttpError -> "HTTP error"
    ServiceReachability.DnsFailure -> "DNS failure"
    ServiceReachability.ConnectionFailure -> "Connection failure"
    ServiceReachability.TlsFailure -> "TLS failure"
    ServiceReachability.Timeout -> "Timeout"
    ServiceReachability.InvalidTarget -> "Invalid target"
}

@Composable
private fun serviceReachabilityColor(reachability: ServiceReachability): Color = when (reachability) {
    ServiceReachability.Reachable -> MaterialTheme.colorScheme.primary
    ServiceReachability.NotChecked,
    ServiceReachability.NotConfigured,
    ServiceReachability.SkippedBecauseNoNetwork,
    ServiceReachability.AuthenticationRequired,
    ServiceReachability.HttpError,
        -> MaterialTheme.colorScheme.onSurfaceVariant
    // DNS, connection, TLS and timeout failures and invalid targets are drawn in the error color.
    ServiceReachability.DnsFailure,
    ServiceReachability.ConnectionFailure,
    ServiceReachability.TlsFailure,
    ServiceReachability.Timeout,
    ServiceReachability.InvalidTarget,
        -> MaterialTheme.colorScheme.error
}
