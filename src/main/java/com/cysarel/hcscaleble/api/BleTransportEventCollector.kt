/*
 * Lets the client collect transport events as a FlowCollector. Each emit suspends until
 * handleTransportEvent returns, so events are handled one at a time.
 */
package com.cysarel.hcscaleble.api

import com.cysarel.hcscaleble.transport.BleTransportEvent
import kotlinx.coroutines.flow.FlowCollector

// Forwards every transport event to the client.
internal class BleTransportEventCollector(
    private val client: ScaleBleClient
) : FlowCollector<BleTransportEvent> {
    override suspend fun emit(value: BleTransportEvent) {
        client.handleTransportEvent(value)
    }
}
