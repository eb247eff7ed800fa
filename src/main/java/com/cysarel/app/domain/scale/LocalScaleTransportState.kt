/*
 * Immutable value the reducer returns; the reducer sets a delay only alongside ReconnectWaiting.
 */
package com.cysarel.app.domain.scale

data class LocalScaleTransportState(
    val phase: LocalScaleTransportPhase = LocalScaleTransportPhase.Idle,
    val reconnectAttempt: Int = 0,
    val nextReconnectDelaySeconds: Int? = null,
)
