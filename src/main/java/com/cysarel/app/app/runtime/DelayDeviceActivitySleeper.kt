/*
 * Implements device activity sleeping as a coroutine delay, so waiting suspends instead of
 * blocking a thread.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.DeviceActivitySleeper
import java.time.Duration
import kotlinx.coroutines.delay

internal object DelayDeviceActivitySleeper : DeviceActivitySleeper {
    override suspend fun sleep(duration: Duration) {
        // Any part of the duration below one millisecond is dropped.
        delay(duration.toMillis())
    }
}
