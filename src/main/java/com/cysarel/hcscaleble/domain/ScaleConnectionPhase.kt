/*
 * Lists the connection phases that ScaleReconnectPolicy moves a scale transport between.
 */
package com.cysarel.hcscaleble.domain

enum class ScaleConnectionPhase {
    IDLE,
    BLUETOOTH_UNAVAILABLE,
    PERMISSION_DENIED,
    UNSUPPORTED,
    SCANNING,
    AWAITING_SELECTION,
    CONNECTING,
    CONNECTED,
    RECONNECT_WAITING,
    DISCONNECTED
}
