/*
 * Exposes the provider's current device info as a no-argument callable that reads it again on each
 * call.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.device.DeviceInfo
import com.cysarel.app.core.device.DeviceInfoProvider

internal class DeviceInfoCurrentReference(
    private val receiver: DeviceInfoProvider
) {
    operator fun invoke(): DeviceInfo = receiver.current()
}
