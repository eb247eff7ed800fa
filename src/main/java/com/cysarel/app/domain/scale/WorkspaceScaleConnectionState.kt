/*
 * Connection phases reported through the adapter's connectionState flow, from Unavailable through
 * to Connected and Reconnecting.
 */
package com.cysarel.app.domain.scale

enum class WorkspaceScaleConnectionState {
    Unavailable,
    PermissionDenied,
    Disconnected,
    Scanning,
    AwaitingSelection,
    Connecting,
    Connected,
    Reconnecting,
}
