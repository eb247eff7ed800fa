// Stand-in for the HC Scale, the Bluetooth LE kitchen scale the app weighs with; the device itself is
// not rebuilt. It lives in Robolectric's Bluetooth shadows, so the app's own AndroidBleTransport runs
// against it: it advertises the scale's service, answers the GATT connection, reads the command frames
// the app writes and notifies frames of the scale's protocol on its one characteristic. Like a real
// scale it answers later, not inside the app's call: its answers are posted to the main looper. It streams
// `weight` frames every 200 ms on the main looper, a `wstable` frame once a weight has held for 1 s,
// and `power` frames; it acknowledges tare (CLR, which zeroes the reading) and light (LGT) commands
// with `cmdack` and refuses the commands it does not know.
package com.cysarel.hcscaleble.simulator

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.cysarel.hcscaleble.protocol.BleIdentifiers
import com.cysarel.hcscaleble.protocol.ScaleCommandId
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.robolectric.Shadows.shadowOf

class SimulatedScale(
    val address: String = "C0:FF:EE:5C:A1:E0",
    private val name: String = "HC Scale",
    private val rssi: Int = -52,
) {
    /** Grams on the platter; the scale reports them less its tare. */
    @Volatile var loadGrams: Double = 0.0

    @Volatile var batteryLevel: Int = 80

    @Volatile var charging: Boolean = false

    /** False while the scale is off or out of reach: connection attempts then fail. */
    @Volatile var reachable: Boolean = true

    var connectionAttempts: Int = 0
        private set

    private val frames = mutableListOf<ByteArray>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { step() }
    private var link: Link? = null
    private var tareGrams = 0.0
    private var lastGrams: Double? = null
    private var heldTicks = 0
    private var stableSent = false
    private var ticks = 0
    private var ackSequence = 0

    /** The command frames the app wrote, oldest first. */
    val receivedFrames: List<ByteArray>
        @Synchronized get() = frames.toList()

    val isConnected: Boolean
        get() = link != null

    /** Puts the scale in reach of the app's Bluetooth: BLE on, the scale advertising. */
    fun install(context: Context) {
        val app = context.applicationContext
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> answer(gatt) }
        val record = ScanRecord.parseFromBytes(advertisement())
        shadowOf(adapter.bluetoothLeScanner)
            .addScanResult(ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()))
    }

    /** The link drops as if the scale went out of reach. */
    fun dropConnection() {
        val current = link ?: return
        shadowOf(current.gatt).notifyDisconnection(address)
    }

    @Synchronized
    private fun answer(gatt: BluetoothGatt) {
        connectionAttempts += 1
        val shadow = shadowOf(gatt)
        val app = shadow.gattCallback
        if (!reachable) {
            // 133 is the status Android reports when the device does not answer.
            handler.post { app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED) }
            return
        }
        val service = BluetoothGattService(BleIdentifiers.gattServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val characteristic = BluetoothGattCharacteristic(
            BleIdentifiers.gattCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
        )
        characteristic.addDescriptor(
            BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE),
        )
        service.addCharacteristic(characteristic)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(characteristic)
        shadow.setGattCallback(Relay(app))
        link = Link(gatt, characteristic, app)
        shadow.notifyConnection(address)
    }

    @Synchronized
    private fun receive(frame: ByteArray) {
        frames += frame.copyOf()
        val wordLength = frame[0].toInt() and 0xFF
        val word = String(frame, 1, wordLength, Charsets.US_ASCII)
        val command = ScaleCommandId.entries.firstOrNull { it.wireName == word } ?: ScaleCommandId.UNKNOWN
        if (command == ScaleCommandId.TARE) tareGrams = loadGrams
        val supported = command == ScaleCommandId.TARE || command == ScaleCommandId.LIGHT
        // cmdack: version, command id, status (1 = error), error (2 = unsupported), sequence,
        // retry-after, request payload length.
        val ack = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
            .put(1).put(command.rawValue.toByte())
            .put(if (supported) 0 else 1).put(if (supported) 0 else 2)
            .putShort((++ackSequence).toShort()).putShort(0).putShort((frame.size - 1 - wordLength).toShort())
        send("cmdack", ack.array())
    }

    @Synchronized
    private fun startStreaming() {
        ticks = 0
        lastGrams = null
        sendPower()
        handler.postDelayed(tick, TICK_MILLIS)
    }

    @Synchronized
    private fun step() {
        if (link == null) return
        val grams = loadGrams - tareGrams
        send("weight", doubles(grams, grams))
        if (grams == lastGrams) heldTicks += 1 else {
            heldTicks = 0
            stableSent = false
        }
        lastGrams = grams
        if (heldTicks >= HOLD_TICKS && !stableSent) {
            stableSent = true
            send("wstable", doubles(grams, grams))
        }
        ticks += 1
        if (ticks % POWER_EVERY_TICKS == 0) sendPower()
        handler.postDelayed(tick, TICK_MILLIS)
    }

    private fun sendPower() {
        // Wireless and USB charging status, power status, ADC reading, battery percent.
        val power = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0).putInt(if (charging) 1 else 0).putInt(0).putInt(0).put(batteryLevel.toByte())
        send("power", power.array())
    }

    private fun send(topic: String, payload: ByteArray) {
        val current = link ?: return
        val frame = byteArrayOf(topic.length.toByte()) + topic.toByteArray(Charsets.US_ASCII) + payload
        handler.post { current.app.onCharacteristicChanged(current.gatt, current.characteristic, frame) }
    }

    @Synchronized
    private fun unlink(gatt: BluetoothGatt) {
        if (link?.gatt !== gatt) return
        link = null
        handler.removeCallbacks(tick)
    }

    private fun doubles(vararg values: Double): ByteArray {
        val buffer = ByteBuffer.allocate(8 * values.size).order(ByteOrder.LITTLE_ENDIAN)
        values.forEach { buffer.putDouble(it) }
        return buffer.array()
    }

    // Flags, the complete list of 128-bit service UUIDs and the complete local name.
    private fun advertisement(): ByteArray {
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(BleIdentifiers.advertisementServiceUuid.leastSignificantBits)
            .putLong(BleIdentifiers.advertisementServiceUuid.mostSignificantBits)
            .array()
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        return byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid +
            byteArrayOf((nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    private class Link(
        val gatt: BluetoothGatt,
        val characteristic: BluetoothGattCharacteristic,
        val app: BluetoothGattCallback,
    )

    // Sits between the shadow GATT and the app's callback to see what the app writes.
    private inner class Relay(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) unlink(gatt)
            handler.post { app.onConnectionStateChange(gatt, status, newState) }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            handler.post { app.onMtuChanged(gatt, mtu, status) }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            handler.post { app.onServicesDiscovered(gatt, status) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            handler.post { app.onDescriptorWrite(gatt, descriptor, status) }
            startStreaming()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            receive(characteristic.value)
            handler.post { app.onCharacteristicWrite(gatt, characteristic, status) }
        }
    }

    private companion object {
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
        const val TICK_MILLIS = 200L
        const val HOLD_TICKS = 5
        const val POWER_EVERY_TICKS = 50
    }
}
