/*
 * Decides how long to wait before resending a failed device activity delivery, returning null when
 * no retry should happen.
 */
package com.cysarel.app.domain.device

import java.time.Duration

object DeviceActivityRetryPolicy {

    private const val MAX_RETRY_ATTEMPTS = 5
    private const val BASE_DELAY_SECONDS = 2
    private const val MAX_DELAY_SECONDS = 60L

    fun retryDelayFor(
        failure: DeviceActivityDeliveryFailure,
        failedAttempt: Int,
    ): Duration? {
        val retriable = failure in setOf(
            DeviceActivityDeliveryFailure.Network,
            DeviceActivityDeliveryFailure.TemporaryServer,
        )
        // Authentication and InvalidPayload failures, attempts below 1 and attempts above 5 all
        // get null.
        if (!retriable || failedAttempt !in 1..MAX_RETRY_ATTEMPTS) return null

        // Doubles from two seconds: attempt 3 gives 2 shl 2 = 8 seconds, and the next line caps
        // any result at 60.
        val exponentialDelay = BASE_DELAY_SECONDS shl (failedAttempt - 1)
        val delaySeconds = exponentialDelay.toLong().coerceAtMost(MAX_DELAY_SECONDS)
        return Duration.ofSeconds(delaySeconds)
    }
}
