/*
 * Suspending wait that DeviceActivityRuntime calls with the retry delay before each new attempt.
 */
package com.cysarel.app.app.lifecycle

import java.time.Duration

fun interface DeviceActivitySleeper {
    suspend fun sleep(duration: Duration)
}
