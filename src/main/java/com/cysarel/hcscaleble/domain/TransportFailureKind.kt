/*
 * Categories of transport failure, from missing Bluetooth to exhausted reconnect attempts.
 */
package com.cysarel.hcscaleble.domain

enum class TransportFailureKind {
    BLUETOOTH_UNAVAILABLE,
    PERMISSION_DENIED,
    UNSUPPORTED_HARDWARE,
    CONNECTION_FAILED,
    RECONNECT_ATTEMPT_FAILED,
    RECONNECT_EXHAUSTED,
    UNKNOWN,
}
