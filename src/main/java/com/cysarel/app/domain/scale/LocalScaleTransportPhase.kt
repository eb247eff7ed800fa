/*
 * The reducer never returns Idle, which is only the state default.
 */
package com.cysarel.app.domain.scale

enum class LocalScaleTransportPhase {
    Idle,
    Connecting,
    Connected,
    ReconnectWaiting,
    Disconnected,
    PermissionDenied,
    Unsupported,
}
