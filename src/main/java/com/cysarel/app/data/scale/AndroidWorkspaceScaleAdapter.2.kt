package com.cysarel.app.data.scale

import com.cysarel.app.domain.scale.WorkspaceScaleConnectionState
import com.cysarel.app.domain.scale.WorkspaceScaleDevice
import com.cysarel.app.domain.scale.WorkspaceScaleFailure
import com.cysarel.app.domain.scale.WorkspaceScaleFailureKind
import com.cysarel.app.domain.scale.WorkspaceStableWeightClassification
import com.cysarel.hcscaleble.api.ScaleClientError
import com.cysarel.hcscaleble.domain.ScaleConnectionPhase
import com.cysarel.hcscaleble.domain.StableWeightClassificationKind
import com.cysarel.hcscaleble.transport.ScaleDevice

/**
 * Delay in milliseconds, 900.
 */
private const val AUTO_TARE_DELAY_MILLIS: Long = 900

private const val LOG_LIMIT = 200

/**
 * Several library phases collapse into one workspace state, so the UI cannot tell them apart. The
 * `when` is exhaustive, so a new library phase fails compilation until it is mapped here.
 */
internal fun ScaleConnectionPhase.toWorkspaceConnectionState(): WorkspaceScaleConnectionState =
    when (this) {
        // Never-connected and dropped sessions both show as Disconnected.
        ScaleConnectionPhase.IDLE,
        ScaleConnectionPhase.DISCONNECTED,
        -> WorkspaceScaleConnectionState.Disconnected
        // Bluetooth being off and unsupported hardware both surface as Unavailable.
        ScaleConnectionPhase.BLUETOOTH_UNAVAILABLE,
        ScaleConnectionPhase.UNSUPPORTED,
        -> WorkspaceScaleConnectionState.Unavailable
        ScaleConnectionPhase.PERMISSION_DENIED -> WorkspaceScaleConnectionState.PermissionDenied
        ScaleConnectionPhase.SCANNING -> WorkspaceScaleConnectionState.Scanning
        ScaleConnectionPhase.AWAITING_SELECTION -> WorkspaceScaleConnectionState.AwaitingSelection
        ScaleConnectionPhase.CONNECTING -> WorkspaceScaleConnectionState.Connecting
        ScaleConnectionPhase.CONNECTED -> WorkspaceScaleConnectionState.Connected
        // Reconnect waits still count as an active session in isActiveScaleSession.
        ScaleConnectionPhase.RECONNECT_WAITING -> WorkspaceScaleConnectionState.Reconnecting
    }

/**
 * A null or blank advertised name falls back to "Calbank Scale". Address and rssi pass through
 * unchanged.
 */
internal fun ScaleDevice.toWorkspaceDevice(): WorkspaceScaleDevice =
    WorkspaceScaleDevice(
        address = address,
        name = name?.takeIf { it.isNotBlank() } ?: "Calbank Scale",
        rssi = rssi,
    )

internal fun StableWeightClassificationKind.toWorkspaceClassification(): WorkspaceStableWeightClassification =
    when (this) {
        StableWeightClassificationKind.RECORDABLE_STABLE ->
            WorkspaceStableWeightClassification.Recordable
        StableWeightClassificationKind.NEAR_ZERO_UNLOAD_CANDIDATE ->
            WorkspaceStableWeightClassification.NearZeroUnloadCandidate
    }

/**
 * Only some errors carry text. ReconnectExhausted and Transport pass their detail, and the three
 * rejection kinds pass the whole error's toString(). Protocol errors map to Unknown with the inner
 * error's text.
 */
fun ScaleClientError.toWorkspaceFailure(): WorkspaceScaleFailure =
    when (this) {
        ScaleClientError.BluetoothUnavailable ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.BluetoothUnavailable)
        ScaleClientError.PermissionDenied ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.PermissionDenied)
        ScaleClientError.UnsupportedHardware ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.UnsupportedHardware)
        is ScaleClientError.ReconnectExhausted ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.ReconnectExhausted, detail)
        is ScaleClientError.CommandRejected,
        is ScaleClientError.AdvancedCommandRejected,
        is ScaleClientError.InvalidCommand,
        ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.CommandRejected, toString())
        ScaleClientError.CommandTimeout ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.CommandTimedOut)
        ScaleClientError.NotConnected ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.NotConnected)
        is ScaleClientError.Transport ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.Transport, detail)
        is ScaleClientError.Protocol ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.Unknown, error.toString())
    }

/**
 * Null, NaN and both infinities all become null, so callers see only finite readings.
 */
internal fun Double?.finiteOrNull(): Double? = this?.takeIf { it.isFinite() }

/**
 * True from scanning through connected, including reconnecting. Idle, unavailable and denied
 * states are false.
 */
internal fun WorkspaceScaleConnectionState.isActiveScaleSession(): Boolean =
    when (this) {
        WorkspaceScaleConnectionState.Scanning,
        WorkspaceScaleConnectionState.AwaitingSelection,
        WorkspaceScaleConnectionState.Connecting,
        WorkspaceScaleConnectionState.Connected,
        WorkspaceScaleConnectionState.Reconnecting,
        -> true
        WorkspaceScaleConnectionState.Unavailable,
        WorkspaceScaleConnectionState.PermissionDenied,
        WorkspaceScaleConnectionState.Disconnected,
        -> false
    }
