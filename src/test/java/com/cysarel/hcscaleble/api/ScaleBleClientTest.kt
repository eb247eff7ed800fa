/*
 * Runs ScaleBleClient against SimulatedScale under Robolectric. Bluetooth permissions are granted
 * and the simulator is installed into the application context before each test. The pass helper
 * advances coroutine virtual time and the main looper together in 100 ms steps, so work on both
 * sides of the client moves forward. One test checks that a scan connects and that the scale's
 * weight and charging reach the client's state. The other checks that awaited commands end as
 * Acknowledged, Rejected, or CommandTimeout after 5 s.
 */
package com.cysarel.hcscaleble.api

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cysarel.hcscaleble.protocol.CommandAckErrorCode
import com.cysarel.hcscaleble.simulator.SimulatedScale
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The library's client over AndroidBleTransport, on the stand-in scale. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ScaleBleClientTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * JUnit creates a fresh instance for each test, so each test gets its own simulator with no
     * carried-over load or charging state.
     */
    private val scale = SimulatedScale()

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        scale.install(context)
    }

    /**
     * Only whole 100 ms slices run, so a remainder below 100 is dropped. Each slice advances the
     * test scheduler, runs the tasks now due, then idles the main looper for the same 100 ms.
     */
    private fun TestScope.pass(millis: Long) = repeat((millis / 100).toInt()) {
        advanceTimeBy(100)
        runCurrent()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun connectsToTheOnlyScaleFoundAndReadsItsWeight() = runTest(UnconfinedTestDispatcher()) {
        // backgroundScope is cancelled when runTest ends, so the client's long-running coroutines
        // do not hold the test open.
        val client = ScaleBleClient(context, backgroundScope)
        client.startScan()
        pass(300)
        assertTrue(client.state.value.isConnected)
        scale.loadGrams = 42.5
        scale.charging = true
        // Ten simulated seconds, in 100 slices, for the new load and charging flag to reach the
        // state, including a stable reading.
        pass(10_000)
        assertEquals(42.5, client.state.value.currentWeightGrams!!, 0.0)
        assertEquals(42.5, client.state.value.lastStableWeight!!.weightGrams, 0.0)
        assertTrue(client.state.value.isCharging)
    }

    @Test
    fun awaitedCommandsEndAcknowledgedRejectedOrTimedOut() = runTest(UnconfinedTestDispatcher()) {
        val client = ScaleBleClient(context, backgroundScope)
        // With no connection yet, the command is rejected straight away instead of waiting for an
        // answer.
        assertEquals(CommandResult.Rejected(ScaleClientError.NotConnected), client.tareWeight())
        client.startScan()
        pass(300)
        // async starts the command, which suspends until an acknowledgement arrives; the following
        // pass lets the scale answer before await.
        val tare = async { client.tareWeight() }
        pass(100)
        assertTrue(tare.await() is CommandResult.Acknowledged)
        // This scale does not know the power-off command and refuses it.
        val powerOff = async { client.powerOff() }
        pass(100)
        val refusal = (powerOff.await() as CommandResult.Rejected).error as ScaleClientError.CommandRejected
        assertEquals(CommandAckErrorCode.UNSUPPORTED, refusal.acknowledgement.errorCode)
        // An answer that does not come within 5 s.
        val late = async { client.tareWeight() }
        // Unlike pass, this moves only virtual time, without idling the main looper, and goes just
        // past the 5 s limit.
        advanceTimeBy(5_001)
        assertEquals(CommandResult.Rejected(ScaleClientError.CommandTimeout), late.await())
    }
}
