/*
 * Turns a scale status into the weight, title, message and single button the workspace shows. The
 * status extension first derives a few flags from the connection state and failure kind. It then
 * runs three ordered `when` chains for title, message and action, and the first matching branch
 * wins in each. The two action extensions map each action to a button label and a symbol name
 * string.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.scale.WorkspaceScaleConnectionState
import com.cysarel.app.domain.scale.WorkspaceScaleFailureKind
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.scale.WorkspaceScaleWeightPolicy

/**
 * Holds the finished view values; a null primaryAction means no button is offered.
 */
data class WorkspaceScalePresentation(
    val displayWeightGrams: Double,
    val title: String,
    val message: String,
    val primaryAction: WorkspaceScalePrimaryAction?,
    val shouldShowStatusCopy: Boolean,
)

fun WorkspaceScalePrimaryAction.label(): String =
    when (this) {
        WorkspaceScalePrimaryAction.Tare -> "Tare"
        WorkspaceScalePrimaryAction.Connect -> "Connect"
        WorkspaceScalePrimaryAction.Retry -> "Retry"
        WorkspaceScalePrimaryAction.StopScan -> "Stop"
    }

/**
 * Like label, this when has no else, so a new enum case will not compile until it is given a
 * symbol here.
 */
fun WorkspaceScalePrimaryAction.symbolName(): String =
    when (this) {
        WorkspaceScalePrimaryAction.Tare -> "arrow.counterclockwise"
        WorkspaceScalePrimaryAction.Connect -> "dot.radiowaves.left.and.right"
        WorkspaceScalePrimaryAction.Retry -> "arrow.clockwise"
        WorkspaceScalePrimaryAction.StopScan -> "stop.circle"
    }

fun WorkspaceScaleStatus.toWorkspaceScalePresentation(): WorkspaceScalePresentation {
    val failureKind = failure?.kind
    val connected = connectionState == WorkspaceScaleConnectionState.Connected
    // Connected with no reading still counts as connected: the title is Scale ready, the message
    // asks for an empty bowl, and the action is Tare.
    val hasLiveWeight = connected && liveWeightGrams != null
    val active =
        connectionState == WorkspaceScaleConnectionState.Connecting ||
            connectionState == WorkspaceScaleConnectionState.Reconnecting
    val scanning =
        connectionState == WorkspaceScaleConnectionState.Scanning ||
            connectionState == WorkspaceScaleConnectionState.AwaitingSelection
    val permissionDenied =
        connectionState == WorkspaceScaleConnectionState.PermissionDenied ||
            failureKind == WorkspaceScaleFailureKind.PermissionDenied
    val unavailable =
        connectionState == WorkspaceScaleConnectionState.Unavailable ||
            failureKind == WorkspaceScaleFailureKind.BluetoothUnavailable

    // Branch order sets priority: a Connected state hides any failure kind, and permission is
    // checked before hardware or Bluetooth-off cases.
    val title =
        when {
            hasLiveWeight -> "Live grams"
            connected -> "Scale ready"
            active -> "Connecting to scale"
            scanning -> "Looking for scale"
            permissionDenied -> "Bluetooth blocked"
            failureKind == WorkspaceScaleFailureKind.UnsupportedHardware -> "Bluetooth unavailable"
            // && binds tighter than ||, so this reads as unavailable, or Disconnected with no
            // failure and Bluetooth off; for example, Disconnected, no failure and Bluetooth off
            // gives "Bluetooth off", "Turn on Bluetooth." and Retry.
            unavailable ||
                connectionState == WorkspaceScaleConnectionState.Disconnected &&
                failureKind == null && !isBluetoothAvailable -> "Bluetooth off"
            failureKind == WorkspaceScaleFailureKind.ConnectionFailed ||
                failureKind == WorkspaceScaleFailureKind.ReconnectExhausted -> "Connection lost"
            failureKind == WorkspaceScaleFailureKind.NotConnected -> "Scale asleep"
            failureKind != null -> "Scale unavailable"
            else -> "Ready to connect"
        }

    val message =
        when {
            hasLiveWeight -> "Live reading. Tare for the next item."
            connected -> "Empty bowl first, then tare."
            active -> "Keep the scale awake nearby."
            scanning -> "Keep the scale awake nearby."
            permissionDenied -> "Allow Bluetooth in Settings."
            failureKind == WorkspaceScaleFailureKind.UnsupportedHardware -> "This device does not support BLE."
            unavailable ||
                connectionState == WorkspaceScaleConnectionState.Disconnected &&
                failureKind == null && !isBluetoothAvailable -> "Turn on Bluetooth."
            failureKind == WorkspaceScaleFailureKind.ConnectionFailed ||
                failureKind == WorkspaceScaleFailureKind.ReconnectExhausted -> "Wake the scale and scan again."
            failureKind == WorkspaceScaleFailureKind.NotConnected -> "Wake the scale and connect."
            failureKind != null -> "Scan again."
            else -> "Wake the scale and connect."
        }

    // Scanning gives StopScan, and UnsupportedHardware gives no button unless the state is
    // Connected or scanning.
    val primaryAction =
        when {
            connected -> WorkspaceScalePrimaryAction.Tare
            scanning -> WorkspaceScalePrimaryAction.StopScan
            failureKind == WorkspaceScaleFailureKind.UnsupportedHardware -> null
            // The text chains also test failureKind == null here, but any non-null failure reaches
            // Retry on the next branch anyway.
            permissionDenied || unavailable ||
                connectionState == WorkspaceScaleConnectionState.Disconnected &&
                !isBluetoothAvailable -> WorkspaceScalePrimaryAction.Retry
            failureKind != null -> WorkspaceScalePrimaryAction.Retry
            else -> WorkspaceScalePrimaryAction.Connect
        }

    // hasLiveWeight only changes the text; the grams shown are whatever the weight policy returns
    // for this status.
    return WorkspaceScalePresentation(
        displayWeightGrams = WorkspaceScaleWeightPolicy.displayWeight(this),
        title = title,
        message = message,
        primaryAction = primaryAction,
        shouldShowStatusCopy = !connected,
    )
}
