/*
 * Reasons a device activity delivery failed; the retry policy handles each one.
 */
package com.cysarel.app.domain.device

enum class DeviceActivityDeliveryFailure {
    Network,

    TemporaryServer,

    Authentication,

    InvalidPayload,
}
