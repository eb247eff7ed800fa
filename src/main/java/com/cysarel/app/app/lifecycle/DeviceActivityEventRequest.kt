/*
 * Names the device-activity event to send and the push token attached to it, and
 * DeviceActivityRuntime copies both into the payload. Only PushTokenUpdate carries a token, and
 * the other three events always report null.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.device.DeviceActivityEventType

sealed interface DeviceActivityEventRequest {
    val eventType: DeviceActivityEventType
    val pushToken: String?

    data object Foreground : DeviceActivityEventRequest {
        override val eventType: DeviceActivityEventType = DeviceActivityEventType.Foreground
        override val pushToken: String? = null
    }

    data object Login : DeviceActivityEventRequest {
        override val eventType: DeviceActivityEventType = DeviceActivityEventType.Login
        override val pushToken: String? = null
    }

    data object Logout : DeviceActivityEventRequest {
        override val eventType: DeviceActivityEventType = DeviceActivityEventType.Logout
        override val pushToken: String? = null
    }

    data class PushTokenUpdate(override val pushToken: String) : DeviceActivityEventRequest {
        override val eventType: DeviceActivityEventType = DeviceActivityEventType.PushTokenUpdate

        /**
         * A blank token fails construction with IllegalArgumentException, so no update request can
         * exist without a non-blank token.
         */
        init {
            require(pushToken.isNotBlank()) { "Push token must not be blank." }
        }
    }
}
