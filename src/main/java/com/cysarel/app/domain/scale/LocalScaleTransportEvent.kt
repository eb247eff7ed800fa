/*
 * Closed set of inputs to LocalScaleReconnectPolicy.reduce; each is a single object, so the
 * reducer matches them with ==.
 */
package com.cysarel.app.domain.scale

sealed interface LocalScaleTransportEvent {
    data object ConnectRequested : LocalScaleTransportEvent
    data object TransportConnected : LocalScaleTransportEvent
    /**
     * The reducer acts on this only while Connected or Connecting.
     */
    data object TemporaryDisconnect : LocalScaleTransportEvent
    data object ReconnectTimerElapsed : LocalScaleTransportEvent
    data object ReconnectAttemptFailed : LocalScaleTransportEvent
    data object DisconnectRequested : LocalScaleTransportEvent
    data object PermissionDenied : LocalScaleTransportEvent
    data object UnsupportedHardware : LocalScaleTransportEvent
}
