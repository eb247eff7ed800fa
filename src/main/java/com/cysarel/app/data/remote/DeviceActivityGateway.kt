/*
 * Suspending contract for recording a DeviceActivityPayload through a gateway.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.device.DeviceActivityPayload

interface DeviceActivityGateway {
    suspend fun record(payload: DeviceActivityPayload)
}
