/*
 * Turns the throwable from a failed gateway call into a failure category.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.device.DeviceActivityDeliveryFailure

fun interface DeviceActivityFailureClassifier {
    fun classify(error: Throwable): DeviceActivityDeliveryFailure
}
