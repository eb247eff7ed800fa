package com.cysarel.hcscaleble.transport

const val REQUESTED_GATT_MTU = 247

// Requests a larger MTU first and starts service discovery only once, after the MTU reply or when no request was issued.
class GattMtuNegotiation(
    private val requestMtu: () -> Boolean,
    private val discoverServices: () -> Boolean,
) {
    private var discoveryStarted = false
    private var waitingForMtu = false

    fun onConnected() {
        if (discoveryStarted) return
        // If no MTU request is issued, no reply will come, so discovery starts at once.
        waitingForMtu = requestMtu()
        if (!waitingForMtu) {
            startServiceDiscovery()
        }
    }

    fun onMtuChanged() {
        // Ignores MTU callbacks that arrive when no request of ours is pending.
        if (!waitingForMtu) return
        waitingForMtu = false
        startServiceDiscovery()
    }

    private fun startServiceDiscovery() {
        if (discoveryStarted) return
        discoveryStarted = true
        discoverServices()
    }
}
