package com.cysarel.app.domain.diagnostics

/**
 * Device-level connectivity classification. Deliberately distinct from remote
 * service reachability: connectivity describes this device's network path and
 * does not imply that any remote service is reachable.
 */
enum class DeviceNetworkState {
    /** No active network is currently available to this device. */
    NoNetwork,

    /** An active network is present. */
    NetworkAvailable,

    /** The device network state could not be determined. */
    StateUnavailable,
}
