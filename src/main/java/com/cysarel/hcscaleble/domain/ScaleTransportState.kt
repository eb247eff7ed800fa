/*
 * Immutable snapshot of connection phase, retry count, pending retry delay and last failure.
 */
package com.cysarel.hcscaleble.domain

data class ScaleTransportState(
    val phase: ScaleConnectionPhase = ScaleConnectionPhase.IDLE,
    val reconnectAttempt: Int = 0,
    val nextReconnectDelayMillis: Long? = null,
    val lastFailure: TransportFailure? = null,
)
