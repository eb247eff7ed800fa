/*
 * Waits until a given instant, then dismisses whichever snackbar the delete host state is showing
 * at that moment, if any.
 */
package com.cysarel.app.features.myday

import androidx.compose.material3.SnackbarHostState
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.delay

internal class SnackbarDeadlineJob(
    private val recoveryAt: Instant,
    private val deleteSnackbarHostState: SnackbarHostState,
) {
    suspend operator fun invoke() {
        // A deadline in the past gives a negative duration, which is clamped to zero, so a
        // deadline 3 s ago gives a 0 ms delay and an immediate dismissal.
        val delayMillis = Duration.between(Instant.now(), recoveryAt)
            .toMillis()
            .coerceAtLeast(0L)
        delay(delayMillis)
        deleteSnackbarHostState.currentSnackbarData?.dismiss()
    }
}
