/*
 * Declares one call that reports the device's current network state.
 */
package com.cysarel.app.data.diagnostics

import com.cysarel.app.domain.diagnostics.DeviceNetworkState

interface NetworkStateProvider {
    fun currentState(): DeviceNetworkState
}
