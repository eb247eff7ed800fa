/*
 * Builds a DeviceActivityPayload from DeviceInfo for the given event type, carrying an optional
 * push token through unchanged.
 */
package com.cysarel.app.domain.device

import com.cysarel.app.core.device.DeviceInfo

fun DeviceInfo.toDeviceActivityPayload(
    eventType: DeviceActivityEventType,
    pushToken: String? = null,
): DeviceActivityPayload {
    return DeviceActivityPayload(
        installId = installId,
        platform = platform,
        eventType = eventType,
        osVersion = osVersion,
        appVersion = appVersionName,
        appBuild = appVersionCode.toString(),
        deviceModel = listOf(manufacturer, model)
            .filter(String::isNotBlank)
            .joinToString(" "),
        locale = locale,
        timezone = timezone,
        pushToken = pushToken,
    )
}
