/*
 * Result of DeviceActivityRuntime.deliver. Both cases carry the payload that was sent and the
 * attempt count, where the first try counts as one.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.device.DeviceActivityDeliveryFailure
import com.cysarel.app.domain.device.DeviceActivityPayload

sealed interface DeviceActivityDeliveryOutcome {
    data class Recorded(
        val payload: DeviceActivityPayload,
        val attempts: Int
    ) : DeviceActivityDeliveryOutcome

    data class Failed(
        val payload: DeviceActivityPayload,
        val failure: DeviceActivityDeliveryFailure,
        val attempts: Int
    ) : DeviceActivityDeliveryOutcome
}
