/*
 * Sends one device-activity event to the gateway and retries until the call succeeds or the retry
 * policy stops. Each failure is classified, and the policy maps the category and attempt number to
 * a wait. The sleeper then suspends for that wait before the next try. When no wait is returned,
 * the failure is logged and returned as Failed.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.device.DeviceInfo
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.remote.DeviceActivityGateway
import com.cysarel.app.domain.device.DeviceActivityRetryPolicy
import com.cysarel.app.domain.device.toDeviceActivityPayload
import java.util.concurrent.CancellationException

class DeviceActivityRuntime(
    private val currentDeviceInfo: () -> DeviceInfo,
    private val gateway: DeviceActivityGateway,
    private val failureClassifier: DeviceActivityFailureClassifier = DefaultDeviceActivityFailureClassifier,
    private val sleeper: DeviceActivitySleeper,
    private val logger: AppLogger? = null
) {
    suspend fun deliver(request: DeviceActivityEventRequest): DeviceActivityDeliveryOutcome {
        // Device info is read once, so every retry sends the identical payload.
        val payload = currentDeviceInfo()
            .toDeviceActivityPayload(
                eventType = request.eventType,
                pushToken = request.pushToken
            )
        var attempts = 0

        while (true) {
            // Counting before the call makes attempts start at one: failing twice and then
            // succeeding returns Recorded with attempts = 3.
            attempts += 1
            try {
                gateway.record(payload)
                return DeviceActivityDeliveryOutcome.Recorded(payload = payload, attempts = attempts)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                val failure = failureClassifier.classify(error)
                // No further retry allowed: log the failure and give up.
                val delay = DeviceActivityRetryPolicy.retryDelayFor(
                    failure = failure,
                    failedAttempt = attempts
                ) ?: run {
                    // A logger exception cannot replace the Failed outcome, and a null logger logs
                    // nothing.
                    runCatching {
                        logger?.event(
                            category = AppLogCategory.Backend,
                            level = AppLogLevel.error,
                            endpoint = "device-activity",
                            operation = request.eventType.name.lowercase(),
                            outcome = "failed",
                            error = error.toDiagnosticSummary(),
                            metadata = mapOf(
                                "failure" to failure.name,
                                "attempts" to attempts.toString()
                            )
                        )
                    }
                    // Returns from deliver itself, not only from the run block, which ends the
                    // loop.
                    return DeviceActivityDeliveryOutcome.Failed(
                        payload = payload,
                        failure = failure,
                        attempts = attempts
                    )
                }

                sleeper.sleep(delay)
            }
        }
    }
}
