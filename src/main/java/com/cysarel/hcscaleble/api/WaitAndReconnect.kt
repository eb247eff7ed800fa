package com.cysarel.hcscaleble.api

import com.cysarel.hcscaleble.domain.ScaleConnectionPhase
import com.cysarel.hcscaleble.domain.ScaleTransportEvent
import com.cysarel.hcscaleble.transport.ScaleDevice
import kotlinx.coroutines.delay

// Reconnects after the delay unless the client was closed or left the waiting phase meanwhile.
internal suspend fun waitAndReconnect(
    client: ScaleBleClient,
    delayMillis: Long,
    device: ScaleDevice
) {
    // delay is cancellable, so cancelling the job during the wait skips the reconnect.
    delay(delayMillis)
    // Both conditions are checked after the wait, because they may change while suspended.
    if (
        !client.closed.get() &&
        client.currentTransportState.phase == ScaleConnectionPhase.RECONNECT_WAITING
    ) {
        client.reconnectJob = null
        client.reduceTransport(ScaleTransportEvent.ReconnectTimerElapsed)
        client.transport.connect(device)
    }
}
