/*
 * The causes of scale failures. WorkspaceScaleFailure maps each one to a message for the user, and
 * some kinds share the same text.
 */
package com.cysarel.app.domain.scale

enum class WorkspaceScaleFailureKind {
    PermissionDenied,
    BluetoothUnavailable,
    UnsupportedHardware,
    NoDeviceFound,
    ConnectionFailed,
    ReconnectExhausted,
    CommandRejected,
    CommandTimedOut,
    NotConnected,
    Transport,
    Unknown,
}
