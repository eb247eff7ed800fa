/*
 * Keeps at most one undo window open: schedule replaces any pending request and fires the old
 * one's onExpire, then a coroutine lowers progress from 1 toward 0 about every 16 ms until the
 * window lapses and expires it. undo and cancel close the window early, launching onUndo or
 * onExpire in their own coroutines.
 */
package com.cysarel.app.features.workspace

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Owns undo ordering and expiry. */
class WorkspaceUndoController(
    private val scope: CoroutineScope,
    private val nowMillis: () -> Long = { SystemClock.elapsedRealtime() },
) {
    var pendingRequest by mutableStateOf<WorkspaceUndoRequest?>(null)
        private set

    var progress by mutableFloatStateOf(0f)
        private set

    private var timerJob: Job? = null

    fun schedule(request: WorkspaceUndoRequest) {
        // Captured before overwriting so the replaced request still gets its onExpire.
        val previous = pendingRequest
        timerJob?.cancel()
        pendingRequest = request
        progress = 1f

        if (previous != null) {
            scope.launch { previous.onExpire() }
        }

        val startedAt = nowMillis()
        timerJob = scope.launch {
            while (isActive) {
                // Clamped so a clock reading below startedAt counts as no time passed.
                val elapsed = (nowMillis() - startedAt).coerceAtLeast(0L)
                val remaining = request.duration.durationMillis - elapsed
                if (remaining <= 0L) break
                // For PairRecognition with 1500 ms elapsed, 4500 / 6000 gives 0.75.
                progress = (remaining.toFloat() / request.duration.durationMillis).coerceIn(0f, 1f)
                delay(16L)
            }
            // Skips expiry if this job was cancelled or a newer request took over, so onExpire
            // does not fire twice.
            if (!isActive || pendingRequest !== request) return@launch
            progress = 0f
            pendingRequest = null
            // Runs in its own job so a later cancel of the timer cannot interrupt it.
            scope.launch { request.onExpire() }
        }
    }

    fun undo() {
        val request = pendingRequest ?: return
        timerJob?.cancel()
        timerJob = null
        pendingRequest = null
        progress = 0f
        scope.launch { request.onUndo() }
    }

    fun cancel() {
        val request = pendingRequest
        timerJob?.cancel()
        timerJob = null
        pendingRequest = null
        progress = 0f
        request?.let { scope.launch { it.onExpire() } }
    }
}
