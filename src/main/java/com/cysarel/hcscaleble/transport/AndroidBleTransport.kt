/*
 * Drives a scale session through Android's Bluetooth LE callbacks and reports each step as an
 * event. A scan emits discoveries until stopScan, and connect opens GATT. Once connected, MTU
 * negotiation and service discovery lead to the notification descriptor write, whose success emits
 * Ready. startScan and connect first check hardware, permissions and adapter state, and report the
 * failure instead of proceeding. Connection state lives in volatile fields shared between the
 * caller's thread and Android's callback threads. Each connect creates a new callback object, and
 * only the one held in activeCallback may act, so releasing a link silences all of its late
 * callbacks.
 */
package com.cysarel.hcscaleble.transport

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import com.cysarel.hcscaleble.protocol.BleIdentifiers
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The standard Client Characteristic Configuration descriptor; writing the enable-notification
 * value to it asks the scale to send notifications.
 */
private val CLIENT_CHARACTERISTIC_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")

/**
 * Android Bluetooth LE link to the scale: scans for its advertised service, connects GATT, asks
 * for a larger MTU, enables notifications on the scale's one characteristic and writes command
 * frames to it without response. Android calls back on its own threads; every outcome is queued
 * as an event in call order.
 */
@SuppressLint("MissingPermission")
class AndroidBleTransport(context: Context) : BleTransport {
    private val appContext = context.applicationContext
    private val permissionGateway = AndroidBlePermissionGateway(appContext)
    // Unbounded, so trySend never fails for capacity while the channel is open. receiveAsFlow
    // hands each event to only one collector.
    private val queue = Channel<BleTransportEvent>(Channel.UNLIMITED)

    override val events: Flow<BleTransportEvent> = queue.receiveAsFlow()

    // Volatile because Android's callback threads write these fields and the caller's thread reads
    // them.
    @Volatile private var scanning = false
    @Volatile private var activeCallback: GattCallback? = null
    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var characteristic: BluetoothGattCharacteristic? = null

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Every scan result is emitted, so one scale can be reported many times. The
            // advertised name is preferred over the device's cached name, and both may be null.
            emit(
                BleTransportEvent.DeviceDiscovered(
                    ScaleDevice(
                        address = result.device.address,
                        name = result.scanRecord?.deviceName ?: result.device.name,
                        rssi = result.rssi,
                    ),
                ),
            )
        }

        override fun onScanFailed(errorCode: Int) {
            // Cleared so that a later startScan does not try to stop a scan that never ran.
            scanning = false
            emit(BleTransportEvent.ScanFailed(errorCode))
        }
    }

    override fun startScan() {
        // usableAdapter has already emitted the reason when it returns null.
        val adapter = usableAdapter() ?: return
        val scanner = adapter.bluetoothLeScanner
            ?: return emit(BleTransportEvent.BluetoothUnavailable)
        // A running scan is stopped first, since the same callback cannot be registered twice.
        if (scanning) scanner.stopScan(scanCallback)
        scanning = true
        // Emitted before the scanner starts, so it always precedes the first discovery.
        emit(BleTransportEvent.ScanStarted)
        val filter = ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(BleIdentifiers.advertisementServiceUuid))
            .build()
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanner.startScan(listOf(filter), settings, scanCallback)
    }

    override fun stopScan() {
        if (scanning) {
            scanning = false
            // Only a scan marked as running is stopped, and only while the adapter is on.
            // ScanStopped below is emitted either way.
            bluetoothAdapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner?.stopScan(scanCallback)
        }
        // The client connects a found scale only once this arrives.
        emit(BleTransportEvent.ScanStopped)
    }

    override fun connect(device: ScaleDevice) {
        val adapter = usableAdapter() ?: return
        // Drops any earlier link first; that link's callback stops counting once activeCallback is
        // replaced.
        releaseGatt()
        val callback = GattCallback()
        activeCallback = callback
        emit(BleTransportEvent.Connecting)
        // autoConnect false makes a direct connection attempt, and TRANSPORT_LE asks for an LE
        // link.
        val opened = adapter.getRemoteDevice(device.address)
            .connectGatt(appContext, false, callback, BluetoothDevice.TRANSPORT_LE)
        // If a callback already failed this attempt, it released the link and cleared
        // activeCallback, so the new handle is closed. Otherwise the handle is kept; the connected
        // callback may already have stored the same object.
        when {
            opened == null -> {
                activeCallback = null
                emit(BleTransportEvent.ConnectionFailed(BluetoothGatt.GATT_FAILURE, "GATT connection could not be opened"))
            }
            // The stack may already have called back and ended this attempt.
            activeCallback === callback -> gatt = opened
            else -> opened.close()
        }
    }

    override fun disconnect() {
        // Disconnected is emitted only when an attempt or link was active. releaseGatt clears
        // activeCallback, so the stack's own later disconnect callback is ignored and this is the
        // only Disconnected event.
        val wasOpen = activeCallback != null
        releaseGatt()
        if (wasOpen) emit(BleTransportEvent.Disconnected(BluetoothGatt.GATT_SUCCESS))
    }

    override fun writeWithoutResponse(bytes: ByteArray): Boolean {
        // Each field is read once into a local because a callback thread may clear it at any
        // moment.
        val link = gatt ?: return false
        val target = characteristic ?: return false
        // From Android 13 the write takes the bytes and returns a status code. Before that, the
        // bytes are set on the characteristic first and the call returns a boolean.
        val written = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            link.writeCharacteristic(target, bytes, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) ==
                BluetoothStatusCodes.SUCCESS
        } else {
            target.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            target.value = bytes
            link.writeCharacteristic(target)
        }
        // WriteAccepted only means the stack took the write; a write without response gets no
        // reply from the scale.
        if (written) emit(BleTransportEvent.WriteAccepted(bytes.size))
        return written
    }

    override fun close() {
        // stopScan emits ScanStopped before the channel closes. trySend fails on a closed channel,
        // so events emitted after queue.close() are dropped.
        if (scanning) stopScan()
        releaseGatt()
        queue.close()
    }

    private fun emit(event: BleTransportEvent) {
        queue.trySend(event)
    }

    private fun bluetoothAdapter(): BluetoothAdapter? =
        appContext.getSystemService(BluetoothManager::class.java)?.adapter

    // Reports why the link can't be used, or returns the adapter when it can.
    private fun usableAdapter(): BluetoothAdapter? {
        val adapter = bluetoothAdapter()
        // The checks run in this order, so the single event names the first problem found:
        // unsupported hardware, then missing permissions, then Bluetooth off.
        if (adapter == null || !appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            emit(BleTransportEvent.UnsupportedHardware)
            return null
        }
        if (!permissionGateway.arePermissionsGranted()) {
            emit(BleTransportEvent.PermissionDenied)
            return null
        }
        if (!adapter.isEnabled) {
            emit(BleTransportEvent.BluetoothUnavailable)
            return null
        }
        return adapter
    }

    // Callbacks of a released connection are ignored from here on.
    private fun releaseGatt(open: BluetoothGatt? = gatt) {
        // Fields are cleared before disconnect and close, so any callback those calls trigger
        // already sees its object as inactive. Callbacks pass their own gatt because the field may
        // still be null before the connection has settled.
        activeCallback = null
        gatt = null
        characteristic = null
        open?.disconnect()
        open?.close()
    }

    private inner class GattCallback : BluetoothGattCallback() {
        /**
         * Decides whether a later drop is reported as Disconnected or ConnectionFailed.
         */
        private var connected = false
        private var negotiation: GattMtuNegotiation? = null

        private val isActive: Boolean
            get() = activeCallback === this

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (!isActive) return
            // The link counts as up only when the state is connected and the status is success.
            // The field is set here too, since connect may not have stored the handle yet.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                connected = true
                this@AndroidBleTransport.gatt = gatt
                emit(BleTransportEvent.GattConnected)
                // The negotiation is given the request for REQUESTED_GATT_MTU and service
                // discovery as steps, then started. onMtuChanged below feeds it the MTU result.
                negotiation = GattMtuNegotiation(
                    requestMtu = { gatt.requestMtu(REQUESTED_GATT_MTU) },
                    discoverServices = { gatt.discoverServices() },
                ).also { it.onConnected() }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                releaseGatt(gatt)
                emit(
                    if (connected) BleTransportEvent.Disconnected(status)
                    else BleTransportEvent.ConnectionFailed(status),
                )
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (!isActive) return
            // Emitted with its status whether or not the request succeeded, and the negotiation is
            // advanced either way.
            emit(BleTransportEvent.MtuChanged(mtu, status))
            negotiation?.onMtuChanged()
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (!isActive) return
            // Looks up the service, then its characteristic. A failed discovery, or either one
            // missing, ends the link.
            val found = gatt.getService(BleIdentifiers.gattServiceUuid)
                ?.getCharacteristic(BleIdentifiers.gattCharacteristicUuid)
            if (status != BluetoothGatt.GATT_SUCCESS || found == null) {
                releaseGatt(gatt)
                emit(BleTransportEvent.TransportFailure("Scale service not found (status=$status)"))
                return
            }
            // Stored before notifications are enabled. Ready is emitted only after the descriptor
            // write below succeeds.
            characteristic = found
            val descriptor = found.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID)
            // setCharacteristicNotification only turns on local delivery; the descriptor write is
            // what tells the scale to send.
            if (!gatt.setCharacteristicNotification(found, true) || descriptor == null) {
                releaseGatt(gatt)
                emit(BleTransportEvent.TransportFailure("Scale notifications could not be enabled"))
                return
            }
            val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // Android 13 added an overload that takes the value; on older versions the value is
            // set on the descriptor first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(descriptor, value)
            } else {
                descriptor.value = value
                gatt.writeDescriptor(descriptor)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (!isActive) return
            // Success here means notifications are on, so Ready is emitted.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                emit(BleTransportEvent.Ready)
            } else {
                releaseGatt(gatt)
                emit(BleTransportEvent.TransportFailure("Scale notifications could not be enabled (status=$status)"))
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
        ) {
            // Copied so the event keeps these bytes whatever the stack later does with its array.
            if (isActive) emit(BleTransportEvent.Notification(value.copyOf()))
        }

        // Called instead of the one above before Android 13.
        @Deprecated("Deprecated in Android 13")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Before Android 13 the value is read from the characteristic, which the next
            // notification may overwrite, hence the copy.
            val value = characteristic.value ?: return
            if (isActive) emit(BleTransportEvent.Notification(value.copyOf()))
        }
    }
}
