/*
 * Pairs a failure kind with optional detail text and derives a fixed message for the user. The
 * detail is kept for callers but never shown in that message.
 */
package com.cysarel.app.domain.scale

data class WorkspaceScaleFailure(
    val kind: WorkspaceScaleFailureKind,
    val detail: String? = null,
) {
    /**
     * Computed once at construction from kind alone. The when is exhaustive, so adding a kind will
     * not compile until it has a message here. Some kinds share a message: both ConnectionFailed
     * and ReconnectExhausted give "The scale connection was lost.", so the user cannot tell them
     * apart.
     */
    val userMessage: String =
        when (kind) {
            WorkspaceScaleFailureKind.PermissionDenied ->
                "Bluetooth permission is needed to use the scale."
            WorkspaceScaleFailureKind.BluetoothUnavailable ->
                "Bluetooth is off or unavailable."
            WorkspaceScaleFailureKind.UnsupportedHardware ->
                "This device does not support Bluetooth scale connections."
            WorkspaceScaleFailureKind.NoDeviceFound ->
                "No scale was found. Keep the scale awake and scan again."
            WorkspaceScaleFailureKind.ConnectionFailed,
            WorkspaceScaleFailureKind.ReconnectExhausted,
            ->
                "The scale connection was lost."
            WorkspaceScaleFailureKind.CommandRejected,
            WorkspaceScaleFailureKind.CommandTimedOut,
            ->
                "The scale command could not complete."
            WorkspaceScaleFailureKind.NotConnected ->
                "Connect the scale before using this control."
            WorkspaceScaleFailureKind.Transport,
            WorkspaceScaleFailureKind.Unknown,
            ->
                "The scale is unavailable."
        }
}
