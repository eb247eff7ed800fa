/*
 * Adapts the scale library's client to the app's ScaleBleSession: state and events are the
 * client's own flows handed through, and scanning, connection, tare and close calls delegate one
 * to one. Client log messages arrive through a listener installed at construction, are stamped
 * with now() and a converted level, and are pushed into a buffered flow exposed as logs. The two
 * light methods send the same flashing preset and differ only in colour.
 */
package com.cysarel.app.data.scale

import android.content.Context
import com.cysarel.hcscaleble.api.CommandResult
import com.cysarel.hcscaleble.api.CommandWriteResult
import com.cysarel.hcscaleble.api.ScaleBleClient
import com.cysarel.hcscaleble.api.ScaleEvent
import com.cysarel.hcscaleble.api.ScaleLogListener
import com.cysarel.hcscaleble.api.ScaleState
import com.cysarel.hcscaleble.protocol.LightPreset
import com.cysarel.hcscaleble.protocol.ScaleLightCommand
import com.cysarel.hcscaleble.transport.ScaleDevice
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The app's BLE session over the scale library's client; the client's log lines become session
 * logs.
 */
class ScaleBleClientSession(
    private val client: ScaleBleClient,
    private val now: () -> Instant = { Instant.now() },
) : ScaleBleSession {
    // No replay and room for 64 pending lines: tryEmit never suspends the listener, a line is
    // dropped when the buffer is full, and lines emitted while nobody collects logs are not kept.
    private val mutableLogs = MutableSharedFlow<ScaleBleSessionLog>(extraBufferCapacity = 64)

    override val state: StateFlow<ScaleState> = client.state
    override val events: SharedFlow<ScaleEvent> = client.events
    override val logs: SharedFlow<ScaleBleSessionLog> = mutableLogs.asSharedFlow()

    init {
        // Installed in init so logging starts at construction; now() is read once per message, so
        // an injected fixed clock gives repeatable timestamps.
        client.logListener = ScaleLogListener { message, level ->
            mutableLogs.tryEmit(ScaleBleSessionLog(now(), level.toWorkspaceLevel(), message))
        }
    }

    override fun startScan(enableAutoReconnect: Boolean) = client.startScan(enableAutoReconnect)

    override fun stopScan() = client.stopScan()

    override fun connect(device: ScaleDevice) = client.connect(device)

    override fun disconnect() = client.disconnect()

    override suspend fun tareWeight(): CommandResult = client.tareWeight()

    override fun tareWeightImmediately(): CommandWriteResult = client.tareWeightImmediately()

    override fun setWhiteBreathingDoublePulse(): CommandWriteResult =
        client.setLight(doublePulse(red = 255, green = 255, blue = 255))

    // Same preset as the white pulse; only the colour channels change.
    override fun setGreenBreathingDoublePulse(): CommandWriteResult =
        client.setLight(doublePulse(red = 20, green = 255, blue = 20))

    override fun close() = client.close()

    companion object {
        fun create(context: Context, parentScope: CoroutineScope): ScaleBleClientSession =
            ScaleBleClientSession(ScaleBleClient(context, parentScope))

        // The light effect that ScaleLightEffectFixture describes, in the given colour.
        private fun doublePulse(red: Int, green: Int, blue: Int): ScaleLightCommand =
            ScaleLightCommand.preset(
                LightPreset.FLASHING,
                brightness = 67,
                speed = 222,
                loopCount = 2,
                interval = 66,
                red = red,
                green = green,
                blue = blue,
            )
    }
}
