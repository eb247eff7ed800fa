/*
 * Keeps a sync indicator shown for at least 450 ms from startedAt, which must come from
 * SystemClock.elapsedRealtime, then clears the running flag.
 */
package com.cysarel.app.features.profile

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun keepSyncIndicatorForMinimumTime(
    startedAt: Long,
    isSyncActionRunning: MutableState<Boolean>,
) {
    val minimumVisibleMs = 450L
    val elapsedMs = SystemClock.elapsedRealtime() - startedAt
    val remainingMs = minimumVisibleMs - elapsedMs
    // For example, if the sync started 300 ms ago, this waits 150 ms more.
    if (remainingMs > 0) {
        delay(remainingMs)
    }
    isSyncActionRunning.value = false
}
