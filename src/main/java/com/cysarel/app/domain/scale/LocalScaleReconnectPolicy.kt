/*
 * Turns the local scale transport's current state and one incoming event into the next state, with
 * no side effects, so the caller feeds events in arrival order and acts on the returned phase and
 * delay itself. A temporary disconnect enters ReconnectWaiting with a delay taken from a fixed
 * backoff list. Each failed retry moves one step further down that list, and running past its end
 * drops the state to Disconnected. Disconnected, PermissionDenied and Unsupported ignore every
 * event except ConnectRequested.
 */
package com.cysarel.app.domain.scale

object LocalScaleReconnectPolicy {
    /**
     * Attempt n reads index n - 1, so the waits are 2, 4, then 8 seconds, and a fourth attempt
     * finds no entry.
     */
    private val reconnectDelaysSeconds = listOf(2, 4, 8)

    fun reduce(state: LocalScaleTransportState, event: LocalScaleTransportEvent): LocalScaleTransportState = when {
        // Terminal phases only leave on an explicit connect request.
        state.phase in setOf(
            LocalScaleTransportPhase.Disconnected,
            LocalScaleTransportPhase.PermissionDenied,
            LocalScaleTransportPhase.Unsupported,
        ) && event != LocalScaleTransportEvent.ConnectRequested -> state
        // Any phase may restart from here, and the attempt count resets to 0.
        event == LocalScaleTransportEvent.ConnectRequested ->
            LocalScaleTransportState(phase = LocalScaleTransportPhase.Connecting)
        event == LocalScaleTransportEvent.TransportConnected ->
            LocalScaleTransportState(phase = LocalScaleTransportPhase.Connected)
        event == LocalScaleTransportEvent.TemporaryDisconnect &&
            (state.phase == LocalScaleTransportPhase.Connected ||
                state.phase == LocalScaleTransportPhase.Connecting) ->
                    reconnectWaiting(attempt = 1)
        // copy keeps reconnectAttempt so that a failure of this retry can count on from it.
        event == LocalScaleTransportEvent.ReconnectTimerElapsed &&
            state.phase == LocalScaleTransportPhase.ReconnectWaiting ->
            state.copy(
                phase = LocalScaleTransportPhase.Connecting,
                nextReconnectDelaySeconds = null,
            )
        // A failure on a first connect has attempt 0 and falls through to else, leaving the state
        // unchanged; for example, failing attempt 3 asks for attempt 4, which returns
        // Disconnected.
        event == LocalScaleTransportEvent.ReconnectAttemptFailed &&
            state.phase == LocalScaleTransportPhase.Connecting &&
            state.reconnectAttempt > 0 ->
                reconnectWaiting(attempt = state.reconnectAttempt + 1)
        event == LocalScaleTransportEvent.DisconnectRequested ->
            LocalScaleTransportState(phase = LocalScaleTransportPhase.Disconnected)
        event == LocalScaleTransportEvent.PermissionDenied ->
            LocalScaleTransportState(phase = LocalScaleTransportPhase.PermissionDenied)
        event == LocalScaleTransportEvent.UnsupportedHardware ->
            LocalScaleTransportState(phase = LocalScaleTransportPhase.Unsupported)
        else -> state
    }

    private fun reconnectWaiting(attempt: Int): LocalScaleTransportState {
        val delay = reconnectDelaysSeconds.getOrNull(attempt - 1)
            ?: return LocalScaleTransportState(phase = LocalScaleTransportPhase.Disconnected)
        return LocalScaleTransportState(
            phase = LocalScaleTransportPhase.ReconnectWaiting,
            reconnectAttempt = attempt,
            nextReconnectDelaySeconds = delay,
        )
    }
}
