/*
 * Maps a delivery exception to a failure category by its type. Each of the three device-activity
 * exceptions maps to its matching category, and every other throwable counts as Network.
 * DeviceActivityRuntime uses this as its default classifier, and the category it returns drives
 * the retry decision.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.remote.DeviceActivityAuthenticationException
import com.cysarel.app.data.remote.DeviceActivityInvalidPayloadException
import com.cysarel.app.data.remote.DeviceActivityTemporaryServerException
import com.cysarel.app.domain.device.DeviceActivityDeliveryFailure

object DefaultDeviceActivityFailureClassifier : DeviceActivityFailureClassifier {
    override fun classify(error: Throwable): DeviceActivityDeliveryFailure = when (error) {
        is DeviceActivityAuthenticationException -> DeviceActivityDeliveryFailure.Authentication
        is DeviceActivityInvalidPayloadException -> DeviceActivityDeliveryFailure.InvalidPayload
        is DeviceActivityTemporaryServerException -> DeviceActivityDeliveryFailure.TemporaryServer
        else -> DeviceActivityDeliveryFailure.Network
    }
}
