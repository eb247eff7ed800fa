/*
 * Maps the current state and one transport event to the next ScaleTransportState, covering
 * scanning, connecting and reconnect backoff. Scan and connect requests clear the attempt counter
 * and failure. A drop while CONNECTED or CONNECTING starts attempt 1. Each later failed attempt
 * advances the counter, and waitingForAttempt then picks the delay or gives up. Disconnect,
 * permission, hardware and Bluetooth events build a new state instead of copying the old one.
 */
package com.cysarel.hcscaleble.domain

/**
 * This is a pure reducer. The caller runs the timer for nextReconnectDelayMillis and then sends
 * ReconnectTimerElapsed.
 */
object ScaleReconnectPolicy {
    /**
     * Indexed by attempt minus one, so attempts 1 to 3 wait 2, 4 and 8 seconds. A fourth attempt
     * finds no entry and ends in DISCONNECTED.
     */
    val retryDelaysMillis: List<Long> = listOf(2_000L, 4_000L, 8_000L)

    fun reduce(
        state: ScaleTransportState,
        event: ScaleTransportEvent
    ): ScaleTransportState =
        when (event) {
            ScaleTransportEvent.ScanRequested ->
                state.copy(
                    phase = ScaleConnectionPhase.SCANNING,
                    reconnectAttempt = 0,
                    nextReconnectDelayMillis = null,
                    lastFailure = null
                )

            // Only the two scanning phases fall back to IDLE. A ScanStopped that arrives while
            // connecting or connected leaves the state untouched.
            ScaleTransportEvent.ScanStopped ->
                if (
                    state.phase == ScaleConnectionPhase.SCANNING ||
                    state.phase == ScaleConnectionPhase.AWAITING_SELECTION
                ) {
                    state.copy(phase = ScaleConnectionPhase.IDLE, nextReconnectDelayMillis = null)
                } else {
                    state
                }

            ScaleTransportEvent.DeviceSelectionRequired ->
                state.copy(
                    phase = ScaleConnectionPhase.AWAITING_SELECTION,
                    nextReconnectDelayMillis = null
                )

            ScaleTransportEvent.ConnectRequested ->
                state.copy(
                    phase = ScaleConnectionPhase.CONNECTING,
                    reconnectAttempt = 0,
                    nextReconnectDelayMillis = null,
                    lastFailure = null
                )

            ScaleTransportEvent.TransportConnected ->
                state.copy(
                    phase = ScaleConnectionPhase.CONNECTED,
                    reconnectAttempt = 0,
                    nextReconnectDelayMillis = null,
                    lastFailure = null
                )

            is ScaleTransportEvent.TemporaryDisconnected ->
                if (
                    state.phase == ScaleConnectionPhase.CONNECTED ||
                    state.phase == ScaleConnectionPhase.CONNECTING
                ) {
                    // Any drop restarts the sequence at attempt 1 with a 2000 ms delay, whatever
                    // attempts came before it.
                    waitingForAttempt(
                        attempt = 1,
                        failure = TransportFailure(
                            kind = TransportFailureKind.CONNECTION_FAILED,
                            detail = event.detail
                        )
                    )
                } else {
                    state
                }

            ScaleTransportEvent.ReconnectTimerElapsed ->
                if (state.phase == ScaleConnectionPhase.RECONNECT_WAITING) {
                    state.copy(
                        phase = ScaleConnectionPhase.CONNECTING,
                        nextReconnectDelayMillis = null
                    )
                } else {
                    state
                }

            is ScaleTransportEvent.ReconnectAttemptFailed ->
                if (state.phase == ScaleConnectionPhase.CONNECTING && state.reconnectAttempt != 0) {
                    // Example: a failure during attempt 2 moves to attempt 3 and waits 8000 ms. A
                    // failure during attempt 3 exhausts the list.
                    waitingForAttempt(
                        attempt = state.reconnectAttempt + 1,
                        failure = TransportFailure(
                            kind = TransportFailureKind.RECONNECT_ATTEMPT_FAILED,
                            detail = event.detail
                        )
                    )
                } else {
                    state
                }

            // A new state is built from the phase alone, so the old attempt count, delay and
            // failure are not carried over.
            ScaleTransportEvent.DisconnectRequested ->
                ScaleTransportState(ScaleConnectionPhase.DISCONNECTED)

            ScaleTransportEvent.PermissionDenied ->
                ScaleTransportState(
                    phase = ScaleConnectionPhase.PERMISSION_DENIED,
                    lastFailure = TransportFailure(TransportFailureKind.PERMISSION_DENIED)
                )

            ScaleTransportEvent.UnsupportedHardware ->
                ScaleTransportState(
                    phase = ScaleConnectionPhase.UNSUPPORTED,
                    lastFailure = TransportFailure(TransportFailureKind.UNSUPPORTED_HARDWARE)
                )

            ScaleTransportEvent.BluetoothUnavailable ->
                ScaleTransportState(
                    phase = ScaleConnectionPhase.BLUETOOTH_UNAVAILABLE,
                    lastFailure = TransportFailure(TransportFailureKind.BLUETOOTH_UNAVAILABLE)
                )
        }

    private fun waitingForAttempt(attempt: Int, failure: TransportFailure): ScaleTransportState {
        // getOrNull yields null for any attempt past the list's end.
        val delayMillis = retryDelaysMillis.getOrNull(attempt - 1)
        return if (delayMillis != null) {
            ScaleTransportState(
                phase = ScaleConnectionPhase.RECONNECT_WAITING,
                reconnectAttempt = attempt,
                nextReconnectDelayMillis = delayMillis,
                lastFailure = failure
            )
        } else {
            // The attempt counter and delay are left out of this state, and the failure keeps the
            // last detail but changes its kind to RECONNECT_EXHAUSTED.
            ScaleTransportState(
                phase = ScaleConnectionPhase.DISCONNECTED,
                lastFailure = TransportFailure(
                    kind = TransportFailureKind.RECONNECT_EXHAUSTED,
                    detail = failure.detail
                )
            )
        }
    }
}
