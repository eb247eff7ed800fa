/*
 * Drives AndroidWorkspaceScaleAdapter end to end under Robolectric against a SimulatedScale,
 * checking discovery, connection states, live weight, tare, light frames, disconnects and
 * reconnect backoff. Each test builds an adapter in the test's backgroundScope and calls
 * ensureAvailable. It then moves time forward with pass, so the coroutine clock and the main
 * looper advance together. Assertions read adapter.status.value or the frames, connection attempts
 * and connection flag recorded by the simulated scale. connectedAdapter gives an adapter that is
 * already connected and has sent its automatic tare and light commands.
 */
package com.cysarel.app.data.scale

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.lifecycle.WorkspaceScaleSurface
import com.cysarel.app.domain.scale.WorkspaceScaleCommandResult
import com.cysarel.app.domain.scale.WorkspaceScaleConnectionState
import com.cysarel.app.domain.scale.WorkspaceScaleFailure
import com.cysarel.app.domain.scale.WorkspaceScaleFailureKind
import com.cysarel.app.domain.scale.WorkspaceScaleLightIntent
import com.cysarel.app.domain.scale.WorkspaceStableWeightClassification
import com.cysarel.hcscaleble.simulator.SimulatedScale
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's scale jobs, through the adapter, the library client and AndroidBleTransport, on the stand-in scale. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AndroidWorkspaceScaleAdapterTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * One default simulated scale per test instance; tests set its load and reachability and read
     * back the frames it received and how often it was connected.
     */
    private val scale = SimulatedScale()

    @Before
    fun setUp() {
        // Scan and connect permissions are granted up front; the refusal test later revokes
        // connect to reach PermissionDenied.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Installed before any adapter is created in a test.
        scale.install(context)
    }

    // Lets time pass on both clocks: the coroutines' and the looper that carries the scale's answers.
    private fun TestScope.pass(millis: Long) = repeat((millis / 100).toInt()) {
        // The loop runs millis / 100 steps of 100 ms each, so pass(250) advances 200 ms and
        // pass(50) advances nothing.
        advanceTimeBy(100)
        // Coroutines due at the new virtual time run before the looper is idled, so the scale's
        // replies to them are delivered in the same step.
        runCurrent()
        // The main looper's clock moves by the same 100 ms, keeping both clocks in step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Waits 1.2 s after ensureAvailable. The first test shows the adapter is connected by 300 ms
     * and has sent CLR and LGT by 1200 ms, so later frame checks start from those two frames.
     */
    private fun TestScope.connectedAdapter(): AndroidWorkspaceScaleAdapter {
        val adapter = AndroidWorkspaceScaleAdapter(context, backgroundScope)
        adapter.ensureAvailable()
        pass(1_200)
        return adapter
    }

    /**
     * Treats each frame's first byte as a length and reads that many bytes after it as US-ASCII,
     * so tests compare command words instead of raw bytes.
     */
    private fun words() = scale.receivedFrames.map { String(it, 1, it[0].toInt(), Charsets.US_ASCII) }

    /**
     * Parses space-separated hex pairs; toByte keeps the low 8 bits, so FF becomes -1.
     */
    private fun hex(text: String) = text.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    @Test
    fun findsTheScaleConnectsByItselfThenTaresAndLightsItWhite() = runTest(UnconfinedTestDispatcher()) {
        val adapter = AndroidWorkspaceScaleAdapter(context, backgroundScope)
        adapter.ensureAvailable()
        // Scanning is visible straight away, before any time has passed.
        assertEquals(WorkspaceScaleConnectionState.Scanning, adapter.status.value.connectionState)
        pass(300)
        val status = adapter.status.value
        assertEquals(WorkspaceScaleConnectionState.Connected, status.connectionState)
        assertEquals(listOf("HC Scale"), status.discoveredDevices.map { it.displayName })
        assertEquals(80, status.batteryLevel)
        assertTrue(status.logs.any { it.message == "GATT MTU changed: 247 (status=0)" })
        // Connected at 300 ms but no commands yet; the automatic tare and light only arrive by the
        // 1200 ms mark.
        assertEquals(emptyList<String>(), words())
        pass(900)
        assertEquals(listOf("CLR", "LGT"), words())
        // The second frame, the automatic light command, must match these bytes exactly.
        assertArrayEquals(hex("03 4C 47 54 02 00 00 00 00 00 02 43 DE 02 00 42 FF FF FF"), scale.receivedFrames[1])
    }

    @Test
    fun picksTheStrongestOfSeveralScalesWhenTheScanEnds() = runTest(UnconfinedTestDispatcher()) {
        // A second scale with the stronger RSSI of -40 is installed alongside the default one.
        val nearer = SimulatedScale(address = "C0:FF:EE:5C:A1:E1", rssi = -40).also { it.install(context) }
        val adapter = AndroidWorkspaceScaleAdapter(context, backgroundScope)
        adapter.ensureAvailable()
        // At 9.9 s both scales are listed but the adapter is still scanning, so it does not
        // connect to the first scale it finds.
        pass(9_900)
        assertEquals(2, adapter.status.value.discoveredDevices.size)
        assertEquals(WorkspaceScaleConnectionState.Scanning, adapter.status.value.connectionState)
        // Another 200 ms crosses the end of the scan, somewhere between 9.9 s and 10.1 s.
        pass(200)
        assertEquals(WorkspaceScaleConnectionState.Connected, adapter.status.value.connectionState)
        // Only the stronger scale was tried: zero attempts on the default scale, one on the nearer
        // one.
        assertEquals(listOf(0, 1), listOf(scale.connectionAttempts, nearer.connectionAttempts))
    }

    @Test
    fun showsTheLiveWeightAsItChanges() = runTest(UnconfinedTestDispatcher()) {
        val adapter = connectedAdapter()
        // The live weight follows the load within 200 ms, including the return to exactly zero.
        scale.loadGrams = 123.4
        pass(200)
        assertEquals(123.4, adapter.status.value.liveWeightGrams!!, 0.0)
        scale.loadGrams = 0.0
        pass(200)
        assertEquals(0.0, adapter.status.value.liveWeightGrams!!, 0.0)
    }

    @Test
    fun taresOnRequestAndWaitsForTheScalesAcknowledgement() = runTest(UnconfinedTestDispatcher()) {
        val adapter = connectedAdapter()
        scale.loadGrams = 250.0
        pass(200)
        // tare suspends until the scale acknowledges, and the acknowledgement arrives only as pass
        // idles the looper. The call is therefore started in async and awaited after time has
        // moved.
        val tare = async { adapter.tare() }
        pass(200)
        assertEquals(WorkspaceScaleCommandResult.Completed, tare.await())
        // After the acknowledgement, the 250 g load reads as 0 g.
        assertEquals(0.0, adapter.status.value.liveWeightGrams!!, 0.0)
        // The requested CLR is the third frame, after the two automatic ones.
        assertEquals(listOf("CLR", "LGT", "CLR"), words())
    }

    @Test
    fun recordsAStableWeightAndTaresAgainAfterTheLoadIsTakenOff() = runTest(UnconfinedTestDispatcher()) {
        val adapter = connectedAdapter()
        // As the workspace wires it: the portrait surface is active and sees each stable event.
        val coordinator = WorkspaceScaleStableEventCoordinator(adapter, backgroundScope)
        // Activated before collection starts, passing the adapter's current latest stable event
        // id, or null if it has none.
        coordinator.setSurfaceActive(WorkspaceScaleSurface.Portrait, true, adapter.status.value.latestStableEvent?.eventId)
        // Every latestStableEvent value, null included, is forwarded to the coordinator.
        backgroundScope.launch { adapter.status.map { it.latestStableEvent }.collect(coordinator::onStableEvent) }
        scale.loadGrams = 500.0
        // A steady 500 g for 1.4 s yields a stable event classified Recordable.
        pass(1_400)
        val recorded = adapter.status.value.latestStableEvent!!
        assertEquals(500.0, recorded.firmwareWeightGrams, 0.0)
        assertEquals(WorkspaceStableWeightClassification.Recordable, recorded.classification)
        // Recording the event sent no extra tare; the only CLR so far is the automatic one.
        assertEquals(1, words().count { it == "CLR" })
        scale.loadGrams = 0.0
        pass(1_400)
        val unloaded = adapter.status.value.latestStableEvent!!
        // Removing the load yields a later event classified NearZeroUnloadCandidate, and by then a
        // second CLR has been sent.
        assertEquals(WorkspaceStableWeightClassification.NearZeroUnloadCandidate, unloaded.classification)
        assertTrue(unloaded.eventId > recorded.eventId)
        assertEquals(2, words().count { it == "CLR" })
    }

    @Test
    fun sendsTheGreenLightPreset() = runTest(UnconfinedTestDispatcher()) {
        val adapter = connectedAdapter()
        // setLight returns Completed without any time being passed.
        assertEquals(WorkspaceScaleCommandResult.Completed, adapter.setLight(WorkspaceScaleLightIntent.GreenBreathingDoublePulse))
        // The green preset frame differs from the white one in the last three bytes only.
        assertArrayEquals(hex("03 4C 47 54 02 00 00 00 00 00 02 43 DE 02 00 42 14 FF 14"), scale.receivedFrames.last())
    }

    @Test
    fun disconnectsOnRequestWithoutReconnecting() = runTest(UnconfinedTestDispatcher()) {
        val adapter = connectedAdapter()
        adapter.disconnect()
        // Ten seconds covers the first retry delays seen in the backoff test, yet no second
        // attempt is made after a requested disconnect.
        pass(10_000)
        assertEquals(WorkspaceScaleConnectionState.Disconnected, adapter.status.value.connectionState)
        assertEquals(1, scale.connectionAttempts)
        assertTrue(!scale.isConnected)
    }

    @Test
    fun reconnectsAfterADropWithBackoffOf2And4And8Seconds() = runTest(UnconfinedTestDispatcher()) {
        val adapter = connectedAdapter()
        // An unrequested drop is reported as Reconnecting within 100 ms.
        scale.dropConnection()
        pass(100)
        assertEquals(WorkspaceScaleConnectionState.Reconnecting, adapter.status.value.connectionState)
        // The first retry comes 2 s later and succeeds while the scale is reachable.
        pass(2_000)
        assertEquals(WorkspaceScaleConnectionState.Connected, adapter.status.value.connectionState)
        assertEquals(2, scale.connectionAttempts)

        // From here every retry fails, so the delay between attempts grows.
        scale.reachable = false
        scale.dropConnection()
        pass(100)
        // Each pair is a delay and the attempt count expected after it. The count is still one
        // lower 100 ms before the delay ends and has risen 100 ms after. Attempts 3, 4 and 5
        // therefore land 2 s, 4 s and 8 s apart, each to within one step.
        for ((wait, attempts) in listOf(2_000L to 3, 4_000L to 4, 8_000L to 5)) {
            pass(wait - 100)
            assertEquals(attempts - 1, scale.connectionAttempts)
            pass(100)
            assertEquals(attempts, scale.connectionAttempts)
        }
        // After three failed retries the adapter gives up and reports Disconnected with
        // ReconnectExhausted.
        assertEquals(WorkspaceScaleConnectionState.Disconnected, adapter.status.value.connectionState)
        assertEquals(WorkspaceScaleFailureKind.ReconnectExhausted, adapter.status.value.failure?.kind)
    }

    @Test
    fun refusesWithoutPermissionWithBluetoothOffAndBeforeConnecting() = runTest(UnconfinedTestDispatcher()) {
        val adapter = AndroidWorkspaceScaleAdapter(context, backgroundScope)
        // Before ensureAvailable, tare is rejected with NotConnected.
        assertEquals(
            WorkspaceScaleCommandResult.Rejected(WorkspaceScaleFailure(WorkspaceScaleFailureKind.NotConnected)),
            adapter.tare(),
        )
        // Denying only the connect permission is enough for PermissionDenied.
        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        adapter.ensureAvailable()
        assertEquals(WorkspaceScaleConnectionState.PermissionDenied, adapter.status.value.connectionState)
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // With permission restored, Bluetooth switched off gives Unavailable with a
        // BluetoothUnavailable failure.
        shadowOf(context.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(false)
        adapter.ensureAvailable()
        assertEquals(WorkspaceScaleConnectionState.Unavailable, adapter.status.value.connectionState)
        assertEquals(WorkspaceScaleFailureKind.BluetoothUnavailable, adapter.status.value.failure?.kind)
    }
}
