/*
 * Drives a BLE scale session: host calls start scans, connections, disconnects and command writes,
 * and transport events, collected from init, become state, events and reconnect work. Every phase
 * change goes through reduceTransport, which applies ScaleReconnectPolicy.reduce, mirrors the
 * phase into state and schedules reconnect timers. Notifications are parsed into protocol events
 * that update the StateFlow, feed the weight filter and classifier, and complete the one pending
 * command that send awaits under a mutex. Scan timeouts and the single-device auto-connect only
 * set a pending scan completion, which is acted on when the transport reports that the scan
 * stopped.
 */
package com.cysarel.hcscaleble.api

import android.content.Context
import com.cysarel.hcscaleble.domain.ScaleConnectionPhase
import com.cysarel.hcscaleble.domain.ScaleReconnectPolicy
import com.cysarel.hcscaleble.domain.ScaleTransportEvent
import com.cysarel.hcscaleble.domain.ScaleTransportState
import com.cysarel.hcscaleble.domain.StableWeightClassificationConfig
import com.cysarel.hcscaleble.domain.StableWeightClassifier
import com.cysarel.hcscaleble.domain.TransportFailureKind
import com.cysarel.hcscaleble.domain.WeightDisplayFilter
import com.cysarel.hcscaleble.domain.WeightDisplayFilterConfig
import com.cysarel.hcscaleble.protocol.ButtonAction
import com.cysarel.hcscaleble.protocol.CalibrationAck
import com.cysarel.hcscaleble.protocol.CommandAck
import com.cysarel.hcscaleble.protocol.ProtocolError
import com.cysarel.hcscaleble.protocol.ProtocolResult
import com.cysarel.hcscaleble.protocol.ScaleCommand
import com.cysarel.hcscaleble.protocol.ScaleCommandEncoder
import com.cysarel.hcscaleble.protocol.ScaleCommandId
import com.cysarel.hcscaleble.protocol.ScaleLightCommand
import com.cysarel.hcscaleble.protocol.ScaleProtocolEvent
import com.cysarel.hcscaleble.protocol.ScaleProtocolParser
import com.cysarel.hcscaleble.transport.AndroidBleTransport
import com.cysarel.hcscaleble.transport.BleTransport
import com.cysarel.hcscaleble.transport.BleTransportEvent
import com.cysarel.hcscaleble.transport.ScaleDevice
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Quiet period for scheduleUniqueDeviceConnect. Once exactly one device is listed, the scan is
 * stopped only if the list still holds one device and the phase is still scanning 250 ms later.
 */
private const val UNIQUE_DEVICE_CONNECT_DELAY_MILLIS = 250L

/**
 * Host-facing BLE client for the HC Scale.
 *
 * The class owns transport events, packet parsing, command completion,
 * and reconnect side effects. Its methods are platform-free except for the
 * optional Android context convenience constructor.
 */
class ScaleBleClient internal constructor(
    internal val transport: BleTransport,
    scope: CoroutineScope? = null,
    private val clockMillis: () -> Long = { System.currentTimeMillis() },
    private val commandTimeoutMillis: Long = 5_000L
) : AutoCloseable {
    constructor(
        context: Context,
        scope: CoroutineScope? = null,
        clockMillis: () -> Long = { System.currentTimeMillis() },
        commandTimeoutMillis: Long = 5_000L
    ) : this(
        transport = AndroidBleTransport(context),
        scope = scope,
        clockMillis = clockMillis,
        commandTimeoutMillis = commandTimeoutMillis
    )

    // True when no scope was passed in, so close also cancels the scope created on the next line.
    private val ownsParentScope = scope == null
    private val parentScope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Default)
    // A child of the parent's Job, so cancelling a host scope also stops the client, while close
    // cancels only this job. If the given scope has no Job, this job has no parent. Being a
    // SupervisorJob, a failing timer or collector coroutine does not cancel its siblings.
    private val clientJob = SupervisorJob(parentScope.coroutineContext[Job])
    private val clientScope = CoroutineScope(parentScope.coroutineContext + clientJob)
    private val mutableState = MutableStateFlow(ScaleState())
    // There is no replay, so subscribers see only events emitted after they subscribe. The 64
    // extra slots let emit return without suspending until that many events are buffered for slow
    // subscribers.
    private val mutableEvents = MutableSharedFlow<ScaleEvent>(extraBufferCapacity = 64)
    // Held around the copy-and-assign updates for the scanning flag, the live weight and the
    // transport phase.
    private val stateLock = Any()
    // Serializes send, so only one send at a time is between its write and its completion.
    private val commandMutex = Mutex()
    // Set once by close. The scan, connect, disconnect and command methods, as well as the delayed
    // jobs, check it and do nothing afterwards.
    internal val closed = AtomicBoolean(false)

    val state: StateFlow<ScaleState> = mutableState.asStateFlow()
    val events: SharedFlow<ScaleEvent> = mutableEvents.asSharedFlow()

    /** Receives every diagnostic log message together with its level. */
    var logListener: ScaleLogListener? = null

    /**
     * Enables the built-in stdout diagnostic log. Turning it off leaves the
     * listener available.
     */
    var debugLogEnabled: Boolean = true

    /** Whether unexpected disconnects start the reconnect loop. */
    var autoReconnectEnabled: Boolean = true
        set(value) {
            field = value
            if (!value) {
                // Disabling auto-reconnect cancels the active auto-reconnect
                // loop, but never the user's one-shot connect request.
                reconnectJob?.cancel()
                reconnectJob = null
                // With the timer cancelled, nothing would move the state out of RECONNECT_WAITING,
                // so a DisconnectRequested is reduced instead.
                if (currentTransportState.phase == ScaleConnectionPhase.RECONNECT_WAITING) {
                    reduceTransport(ScaleTransportEvent.DisconnectRequested)
                }
            }
        }

    /**
     * Scans stop by themselves after this period and connect when exactly one
     * device was found.
     */
    var scanTimeoutMillis: Long = 10_000L

    // Each filter setter copies the display filter's config with one field changed and assigns it
    // back. Values are passed through without checks here.
    var filterRefreshIntervalMillis: Long
        get() = displayFilter.config.refreshIntervalMillis
        set(value) {
            displayFilter.config = displayFilter.config.copy(refreshIntervalMillis = value)
        }

    var filterStabilizationTimeMillis: Long
        get() = displayFilter.config.stabilizationTimeMillis
        set(value) {
            displayFilter.config = displayFilter.config.copy(stabilizationTimeMillis = value)
        }

    var filterStabilityToleranceGrams: Double
        get() = displayFilter.config.stabilityToleranceGrams
        set(value) {
            displayFilter.config = displayFilter.config.copy(stabilityToleranceGrams = value)
        }

    var filterUnlockThresholdGrams: Double
        get() = displayFilter.config.unlockThresholdGrams
        set(value) {
            displayFilter.config = displayFilter.config.copy(unlockThresholdGrams = value)
        }

    /** Stable-weight classification parameters. */
    var stableWeightClassificationConfig: StableWeightClassificationConfig
        get() = stableClassifier.config
        set(value) {
            stableClassifier.config = value
        }

    // Last state returned by ScaleReconnectPolicy.reduce. Only reduceTransport assigns it, and the
    // phase checks throughout the client read it.
    internal var currentTransportState = ScaleTransportState()
    // Last device passed to connect. scheduleReconnect reconnects to it and schedules nothing
    // while it is null.
    private var selectedDevice: ScaleDevice? = null
    // Set by disconnect and close, and cleared by startScan, connect and a permission denial.
    // While it is true, connection failures end in DisconnectRequested with no published error,
    // and pending reconnect timers give up.
    private var activeDisconnectRequested = false
    // Delayed reconnect started by scheduleReconnect. It is internal so waitAndReconnect can clear
    // it.
    internal var reconnectJob: Job? = null
    private var scanTimeoutJob: Job? = null
    // What to do once the transport reports the scan stopped: connect to one device, or ask the
    // host to choose. Null means nothing is done.
    private var pendingScanCompletion: ScanCompletion? = null
    private var uniqueDeviceConnectJob: Job? = null
    // The command that send is waiting on. Notification handlers complete it by matching the
    // command id, and failures complete it with an error.
    private var pendingCommand: PendingCommand? = null
    private val displayFilter = WeightDisplayFilter(WeightDisplayFilterConfig())
    private val stableClassifier = StableWeightClassifier()

    init {
        // Collect undispatched so that events emitted right after construction
        // are not missed.
        clientScope.launch(start = CoroutineStart.UNDISPATCHED) {
            transport.events.collect(BleTransportEventCollector(this@ScaleBleClient))
        }
    }

    /** Starts a BLE scan unless a connection session is active. */
    fun startScan(enableAutoReconnect: Boolean = true) {
        if (closed.get()) return
        // Only CONNECTING and CONNECTED are refused. RECONNECT_WAITING is not, so a scan can
        // replace a waiting reconnect.
        if (
            currentTransportState.phase == ScaleConnectionPhase.CONNECTED ||
            currentTransportState.phase == ScaleConnectionPhase.CONNECTING
        ) {
            log("Ignoring scan request while a connection session is active", ScaleLogLevel.WARNING)
            return
        }

        // Goes through the property setter, so passing false also cancels a reconnect and moves
        // the state out of RECONNECT_WAITING.
        autoReconnectEnabled = enableAutoReconnect
        activeDisconnectRequested = false
        reconnectJob?.cancel()
        uniqueDeviceConnectJob?.cancel()
        uniqueDeviceConnectJob = null
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
        pendingScanCompletion = null
        // Starting a new discovery session replaces the previous candidates.
        // Keeping stale devices here would make a second scan immediately
        // enter AwaitSelection instead of seeing new events.
        mutableState.value = mutableState.value.copy(
            discoveredDevices = emptyList()
        )
        // The reduction happens before the transport call, so any events that call triggers are
        // handled against the post-request phase.
        reduceTransport(ScaleTransportEvent.ScanRequested)
        transport.startScan()
    }

    /** Stops the BLE scan and drops any pending scan completion. */
    fun stopScan() {
        if (closed.get()) return
        uniqueDeviceConnectJob?.cancel()
        uniqueDeviceConnectJob = null
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
        // Dropped before asking the transport to stop, so a following ScanStopped event neither
        // connects nor asks for a selection.
        pendingScanCompletion = null
        transport.stopScan()
        // The phase is reduced here as well as in the ScanStopped handler, so it changes even
        // before the transport reports the stop.
        reduceTransport(ScaleTransportEvent.ScanStopped)
    }

    /** Connects to a device selected by the host; repeated calls replace the target. */
    fun connect(device: ScaleDevice) {
        if (closed.get()) return
        // Recorded before connecting, so any later reconnect targets this device.
        selectedDevice = device
        activeDisconnectRequested = false
        reconnectJob?.cancel()
        // Scan timers and pending completions are cleared, so a scan that stops later cannot
        // redirect this connection.
        uniqueDeviceConnectJob?.cancel()
        uniqueDeviceConnectJob = null
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
        pendingScanCompletion = null
        reduceTransport(ScaleTransportEvent.ConnectRequested)
        transport.connect(device)
    }

    /** Explicit disconnects suppress automatic reconnects until a new scan or connect. */
    fun disconnect() {
        if (closed.get()) return
        // Set before the transport call, so a Disconnected event that follows takes the path in
        // handleConnectionFailure that neither reconnects nor publishes an error.
        activeDisconnectRequested = true
        reconnectJob?.cancel()
        uniqueDeviceConnectJob?.cancel()
        uniqueDeviceConnectJob = null
        scanTimeoutJob?.cancel()
        scanTimeoutJob = null
        pendingScanCompletion = null
        reduceTransport(ScaleTransportEvent.DisconnectRequested)
        // Weight smoothing and stable classification start fresh on the next connection.
        displayFilter.reset()
        stableClassifier.reset()
        transport.disconnect()
    }

    /** Waits until the scale acknowledges or rejects [command], or times out. */
    suspend fun send(
        command: ScaleCommand,
        timeoutMillis: Long = commandTimeoutMillis
    ): CommandResult = commandMutex.withLock {
        // Checked inside the lock, so a send queued behind another sees the phase as it is when
        // its turn comes.
        if (closed.get() || currentTransportState.phase != ScaleConnectionPhase.CONNECTED) {
            return@withLock CommandResult.Rejected(ScaleClientError.NotConnected)
        }

        // Encoding errors other than InvalidCommand are reported as a generic InvalidCommand, and
        // nothing is written in that case.
        val bytes = when (val encoded = ScaleCommandEncoder.encode(command)) {
            is ProtocolResult.Success -> encoded.value
            is ProtocolResult.Failure -> return@withLock CommandResult.Rejected(
                ScaleClientError.InvalidCommand(
                    encoded.error as? ProtocolError.InvalidCommand
                        ?: ProtocolError.InvalidCommand("Command encoding failed")
                )
            )
        }

        val deferred = CompletableDeferred<CommandCompletion>()
        pendingCommand = PendingCommand(commandId(command), deferred)
        // A false return clears the registration and rejects the command without publishing an
        // error.
        if (!transport.writeWithoutResponse(bytes)) {
            pendingCommand = null
            return@withLock CommandResult.Rejected(
                ScaleClientError.Transport("Command write was rejected")
            )
        }

        val completion = try {
            // withTimeoutOrNull yields null on timeout, and the when below turns that null into
            // CommandTimeout.
            withTimeoutOrNull(timeoutMillis) { awaitOutcome(deferred) }
        } finally {
            // Cleared only if the field still holds this deferred, because close may already have
            // cleared it. The finally block also runs when the caller is cancelled.
            if (pendingCommand?.deferred === deferred) pendingCommand = null
        }

        // Example: an ACK whose status raw value is 0 returns Acknowledged. A raw value of 1, or a
        // null status, returns CommandRejected and publishes it. A timeout returns CommandTimeout
        // and publishes it. A Failed completion is returned without publishing.
        when (completion) {
            null -> {
                val error = ScaleClientError.CommandTimeout
                publishError(error)
                CommandResult.Rejected(error)
            }
            is CommandCompletion.Acknowledged -> {
                val status = completion.acknowledgement.status
                if (status?.rawValue == 0) {
                    CommandResult.Acknowledged(completion.acknowledgement)
                } else {
                    val error = ScaleClientError.CommandRejected(completion.acknowledgement)
                    publishError(error)
                    CommandResult.Rejected(error)
                }
            }
            is CommandCompletion.CalibrationAcknowledged -> {
                val acknowledgement = completion.acknowledgement
                if (acknowledgement.status?.rawValue == 0) {
                    CommandResult.CalibrationAcknowledged(acknowledgement)
                } else {
                    // A nonzero calibration status is not published here, because
                    // handleNotification already published it when the ACK arrived.
                    CommandResult.Rejected(
                        ScaleClientError.AdvancedCommandRejected(
                            "CAL status=${acknowledgement.statusRawValue} reason=${acknowledgement.reasonRawValue}"
                        )
                    )
                }
            }
            is CommandCompletion.Failed -> CommandResult.Rejected(completion.error)
        }
    }

    /** Writes the standard tare command and waits for its ACK. */
    suspend fun tareWeight(timeoutMillis: Long = commandTimeoutMillis): CommandResult =
        send(ScaleCommand.Tare, timeoutMillis)

    /** Writes tare immediately without waiting for an ACK. */
    fun tareWeightImmediately(): CommandWriteResult = writeImmediately(ScaleCommand.Tare)

    /** Writes the firmware's device-off command and waits for its ACK. */
    suspend fun powerOff(timeoutMillis: Long = commandTimeoutMillis): CommandResult =
        send(ScaleCommand.PowerOff, timeoutMillis)

    /**
     * Starts Calibration Step N and waits for the scale's ACK frame.
     * Invalid step values fail locally without being written to BLE.
     */
    suspend fun calibrate(
        step: Int,
        timeoutMillis: Long = commandTimeoutMillis
    ): CommandResult = send(ScaleCommand.Calibrate(step), timeoutMillis)

    /** Starts an OTA session by writing its command frame immediately. */
    fun startOta(data: ByteArray): CommandWriteResult =
        writeImmediately(ScaleCommand.StartOta(data))

    /** Controls the scale's light without waiting for an ACK frame. */
    fun setLight(command: ScaleLightCommand): CommandWriteResult =
        writeImmediately(ScaleCommand.SetLight(command))

    /** Requests the device identity; the response arrives as an event. */
    fun readDeviceIdentity(): CommandWriteResult =
        writeImmediately(ScaleCommand.ReadDeviceIdentity)

    /** Requests the standby configuration; the response arrives as an event. */
    fun readStandbyConfig(): CommandWriteResult =
        writeImmediately(ScaleCommand.ReadStandbyConfig)

    /** Writes the standby timeout and the optional power-off stable-weight range. */
    fun updateStandbyConfig(
        timeoutSeconds: Int,
        powerOffStableWeightRangeGrams: Double? = null,
    ): CommandWriteResult = writeImmediately(
        ScaleCommand.UpdateStandbyConfig(timeoutSeconds, powerOffStableWeightRangeGrams)
    )

    /** Requests the physical button configuration; the response arrives as an event. */
    fun readButtonConfig(): CommandWriteResult =
        writeImmediately(ScaleCommand.ReadButtonConfig)

    /** Restores the factory enabled state and button actions. */
    fun restoreButtonConfigDefaults(): CommandWriteResult =
        writeImmediately(ScaleCommand.RestoreButtonConfigDefaults)

    /** Writes the physical button configuration. */
    fun updateButtonConfig(
        enabled: Boolean,
        singleAction: ButtonAction,
        doubleAction: ButtonAction,
        longAction: ButtonAction,
        multiClickAction: ButtonAction,
        multiClicksMin: Int? = null,
    ): CommandWriteResult = writeImmediately(
        ScaleCommand.UpdateButtonConfig(
            enabled,
            singleAction,
            doubleAction,
            longAction,
            multiClickAction,
            multiClicksMin,
        )
    )

    override fun close() {
        // compareAndSet lets only the first call run the shutdown; later calls return at once.
        if (!closed.compareAndSet(false, true)) return
        activeDisconnectRequested = true
        reconnectJob?.cancel()
        uniqueDeviceConnectJob?.cancel()
        uniqueDeviceConnectJob = null
        scanTimeoutJob?.cancel()
        // Completing the deferred lets a send blocked in awaitOutcome return Failed at once,
        // instead of waiting for its timeout.
        pendingCommand?.deferred?.complete(
            CommandCompletion.Failed(ScaleClientError.Transport("Scale client was closed"))
        )
        pendingCommand = null
        transport.close()
        // Cancels the event collector, the timers, the reconnect job and any queued error
        // publications, which all run in clientScope.
        clientJob.cancel()
        // A host-supplied scope is left running; only a scope created by the constructor is
        // cancelled.
        if (ownsParentScope) parentScope.cancel()
    }

    // Called one event at a time by the collector started in init. It maps each transport event to
    // state updates, phase reductions, pending-command failures and published errors.
    internal suspend fun handleTransportEvent(event: BleTransportEvent) {
        when (event) {
            BleTransportEvent.ScanStarted -> {
                synchronized(stateLock) {
                    mutableState.value = mutableState.value.copy(isScanning = true)
                }
                // The phase is reduced again on the transport's confirmation, and the scan timeout
                // is armed here, so the timeout counts from when scanning began.
                reduceTransport(ScaleTransportEvent.ScanRequested)
                scheduleScanTimeout()
            }
            BleTransportEvent.ScanStopped -> {
                scanTimeoutJob?.cancel()
                scanTimeoutJob = null
                synchronized(stateLock) {
                    mutableState.value = mutableState.value.copy(isScanning = false)
                }
                reduceTransport(ScaleTransportEvent.ScanStopped)
                // The pending completion is read after the stop has been reduced and is cleared
                // before acting on it. Either the connect or DeviceSelectionRequired therefore
                // applies on top of the stopped-scan phase, and it applies once.
                when (val completion = pendingScanCompletion) {
                    null -> Unit
                    is ScanCompletion.Connect -> {
                        pendingScanCompletion = null
                        connect(completion.device)
                    }
                    ScanCompletion.AwaitSelection -> {
                        pendingScanCompletion = null
                        reduceTransport(ScaleTransportEvent.DeviceSelectionRequired)
                    }
                }
            }
            is BleTransportEvent.DeviceDiscovered -> {
                updateDiscoveredDevice(event.device)
                // Runs after the device list update, so the count it checks includes the new
                // device.
                scheduleUniqueDeviceConnect()
            }
            BleTransportEvent.Connecting -> Unit
            BleTransportEvent.GattConnected -> Unit
            is BleTransportEvent.MtuChanged -> {
                log("GATT MTU changed: ${event.mtu} (status=${event.status})")
            }
            BleTransportEvent.Ready -> {
                reduceTransport(ScaleTransportEvent.TransportConnected)
                // A ready link clears the error left over from earlier failures.
                mutableState.value = mutableState.value.copy(lastError = null)
            }
            is BleTransportEvent.WriteAccepted -> Unit
            is BleTransportEvent.Notification -> handleNotification(event.bytes)
            is BleTransportEvent.ConnectionFailed -> {
                // When the transport gives no detail, the status code is placed in the message
                // instead.
                handleConnectionFailure(event.detail ?: "GATT connection failed: ${event.status}")
            }
            is BleTransportEvent.Disconnected -> {
                handleConnectionFailure(event.detail ?: "GATT disconnected: ${event.status}")
            }
            is BleTransportEvent.ScanFailed -> {
                // A scan failure is only published; the phase stays as it was.
                publishError(ScaleClientError.Transport("BLE scan failed: ${event.errorCode}"))
            }
            BleTransportEvent.PermissionDenied -> {
                activeDisconnectRequested = false
                // This branch and the next two all fail the waiting command first, then reduce the
                // phase, then publish the error, so send returns the same error the host sees.
                failPendingCommand(ScaleClientError.PermissionDenied)
                reduceTransport(ScaleTransportEvent.PermissionDenied)
                publishError(ScaleClientError.PermissionDenied)
            }
            BleTransportEvent.BluetoothUnavailable -> {
                failPendingCommand(ScaleClientError.BluetoothUnavailable)
                reduceTransport(ScaleTransportEvent.BluetoothUnavailable)
                publishError(ScaleClientError.BluetoothUnavailable)
            }
            BleTransportEvent.UnsupportedHardware -> {
                failPendingCommand(ScaleClientError.UnsupportedHardware)
                reduceTransport(ScaleTransportEvent.UnsupportedHardware)
                publishError(ScaleClientError.UnsupportedHardware)
            }
            is BleTransportEvent.TransportFailure -> {
                // Shares the failure path with ConnectionFailed and Disconnected, so it may start
                // a reconnect.
                handleConnectionFailure(event.detail)
            }
        }
    }

    private suspend fun handleNotification(bytes: ByteArray) {
        // Parse failures are published as Protocol errors. A successful parse that carries a null
        // event is ignored.
        when (val parsed = ScaleProtocolParser.parse(bytes)) {
            is ProtocolResult.Failure -> publishError(ScaleClientError.Protocol(parsed.error))
            is ProtocolResult.Success -> when (val event = parsed.value) {
                null -> Unit
                is ScaleProtocolEvent.Weight -> {
                    // One timestamp feeds both the classifier and the display filter, so both
                    // record the same sample time.
                    val timestamp = clockMillis()
                    stableClassifier.recordLiveWeight(event.reading.nowWeightGrams, timestamp)
                    val display = displayFilter.apply(event.reading.nowWeightGrams, timestamp)
                    synchronized(stateLock) {
                        mutableState.value = mutableState.value.copy(
                            currentWeightGrams = event.reading.nowWeightGrams,
                            smoothedWeightGrams = display.displayWeightGrams,
                            isWeightStable = display.isLocked,
                            calibratedWeightGrams = event.reading.calibratedWeightGrams
                        )
                    }
                    // emit suspends if a lagging subscriber has filled the 64-slot buffer, which
                    // also holds back the handling of later transport events.
                    mutableEvents.emit(
                        ScaleEvent.WeightUpdated(
                            weightGrams = event.reading.nowWeightGrams,
                            smoothedWeightGrams = display.displayWeightGrams
                        )
                    )
                }
                is ScaleProtocolEvent.Power -> {
                    mutableState.value = mutableState.value.copy(
                        batteryLevel = event.reading.batteryLevel,
                        isCharging = event.reading.isCharging()
                    )
                    mutableEvents.emit(
                        ScaleEvent.PowerUpdated(
                            batteryLevel = event.reading.batteryLevel,
                            isCharging = event.reading.isCharging()
                        )
                    )
                }
                is ScaleProtocolEvent.StableWeight -> {
                    val timestamp = clockMillis()
                    val classification = stableClassifier.classify(event.reading, timestamp)
                    // Align the display filter with the firmware's stable weight.
                    val stabilized = displayFilter.alignToStableWeight(
                        event.reading.weightGrams,
                        timestamp
                    )
                    // Unlike the Weight branch, currentWeightGrams is left unchanged here; only
                    // the displayed value, the lock flag and the last stable reading are updated.
                    mutableState.value = mutableState.value.copy(
                        smoothedWeightGrams = stabilized.displayWeightGrams,
                        isWeightStable = stabilized.isLocked,
                        lastStableWeight = event.reading,
                        lastStableClassification = classification
                    )
                    mutableEvents.emit(ScaleEvent.StableWeightReceived(event.reading, classification))
                }
                is ScaleProtocolEvent.CommandAcknowledgement -> {
                    val acknowledgement = event.acknowledgement
                    mutableState.value = mutableState.value.copy(lastCommandAcknowledgement = acknowledgement)
                    // An ACK completes the pending send only when its command id matches. Example:
                    // with TARE pending, a POWER_OFF ACK still updates state and is emitted, and
                    // the send keeps waiting.
                    pendingCommand?.takeIf { it.expectedCommand == acknowledgement.command }?.deferred
                        ?.complete(CommandCompletion.Acknowledged(acknowledgement))
                    mutableEvents.emit(ScaleEvent.CommandAcknowledged(acknowledgement))
                }
                is ScaleProtocolEvent.CalibrationAcknowledgement -> {
                    val acknowledgement = event.acknowledgement
                    mutableState.value = mutableState.value.copy(
                        lastCalibrationAcknowledgement = acknowledgement
                    )
                    // Any calibration ACK completes a pending send whose expected id is CALIBRATE;
                    // the step number is not compared.
                    pendingCommand?.takeIf { it.expectedCommand == ScaleCommandId.CALIBRATE }?.deferred
                        ?.complete(CommandCompletion.CalibrationAcknowledged(acknowledgement))
                    // A null status also counts as nonzero here, so it is published as a
                    // rejection.
                    if (acknowledgement.status?.rawValue != 0) {
                        publishError(
                            ScaleClientError.AdvancedCommandRejected(
                                "CAL status=${acknowledgement.statusRawValue} reason=${acknowledgement.reasonRawValue}"
                            )
                        )
                    }
                    mutableEvents.emit(ScaleEvent.CalibrationAcknowledged(acknowledgement))
                }
                is ScaleProtocolEvent.OtaAcknowledgement -> {
                    val acknowledgement = event.acknowledgement
                    mutableState.value = mutableState.value.copy(
                        lastOtaAcknowledgement = acknowledgement
                    )
                    // An OTA ACK only updates state and events and never completes pendingCommand.
                    // A null or nonzero status is published as AdvancedCommandRejected.
                    if (acknowledgement.status?.rawValue != 0) {
                        publishError(
                            ScaleClientError.AdvancedCommandRejected(
                                "OTA command=${acknowledgement.commandCode} status=${acknowledgement.statusRawValue}"
                            )
                        )
                    }
                    mutableEvents.emit(ScaleEvent.OtaAcknowledged(acknowledgement))
                }
                is ScaleProtocolEvent.OtaVerify -> {
                    // Each of the remaining reports is stored as the latest value in state and
                    // re-emitted as an event, including replies to requests made through
                    // writeImmediately. None of them touch pendingCommand.
                    mutableState.value = mutableState.value.copy(
                        lastOtaVerifyEvent = event.event
                    )
                    mutableEvents.emit(ScaleEvent.OtaVerifyReceived(event.event))
                }
                is ScaleProtocolEvent.StandbyConfiguration -> {
                    mutableState.value = mutableState.value.copy(lastStandbyConfig = event.configuration)
                    mutableEvents.emit(ScaleEvent.StandbyConfigReceived(event.configuration))
                }
                is ScaleProtocolEvent.ButtonConfiguration -> {
                    mutableState.value = mutableState.value.copy(lastButtonConfig = event.configuration)
                    mutableEvents.emit(ScaleEvent.ButtonConfigReceived(event.configuration))
                }
                is ScaleProtocolEvent.DeviceIdentityReport -> {
                    mutableState.value = mutableState.value.copy(lastDeviceIdentity = event.identity)
                    mutableEvents.emit(ScaleEvent.DeviceIdentityReceived(event.identity))
                }
                is ScaleProtocolEvent.Button -> {
                    mutableState.value = mutableState.value.copy(lastButtonEvent = event.event)
                    mutableEvents.emit(ScaleEvent.ButtonEventReceived(event.event))
                }
                is ScaleProtocolEvent.Snapshot -> {
                    mutableState.value = mutableState.value.copy(lastSnapshotEvent = event.event)
                    mutableEvents.emit(ScaleEvent.SnapshotReceived(event.event))
                }
            }
        }
    }

    // Writes without registering a pending command, so replies reach the host only as state and
    // events. Failures are returned at once and published asynchronously through rejectImmediate.
    private fun writeImmediately(command: ScaleCommand): CommandWriteResult {
        if (closed.get() || currentTransportState.phase != ScaleConnectionPhase.CONNECTED) {
            return rejectImmediate(ScaleClientError.NotConnected)
        }
        return when (val encoded = ScaleCommandEncoder.encode(command)) {
            is ProtocolResult.Success -> {
                val bytes = encoded.value
                log("Writing command: ${bytes.toHexString()}")
                if (transport.writeWithoutResponse(bytes)) {
                    CommandWriteResult.Written
                } else {
                    rejectImmediate(ScaleClientError.Transport("Command write was rejected"))
                }
            }
            is ProtocolResult.Failure -> rejectImmediate(
                ScaleClientError.InvalidCommand(
                    encoded.error as? ProtocolError.InvalidCommand
                        ?: ProtocolError.InvalidCommand("Command encoding failed")
                )
            )
        }
    }

    private fun rejectImmediate(error: ScaleClientError): CommandWriteResult.Rejected {
        // publishError suspends, so it is launched. The error is returned before it appears in
        // state, and after close the cancelled scope never runs the publication.
        clientScope.launch { publishError(error) }
        return CommandWriteResult.Rejected(error)
    }

    private suspend fun updateDiscoveredDevice(device: ScaleDevice) {
        // Replace any earlier advertisement for the same address; the latest
        // one is appended at the end.
        val devices = mutableState.value.discoveredDevices
            .filterNot { it.address == device.address } + device
        // Example: the list [A, B] plus a new advertisement from A becomes [B, A], and its size
        // stays 2.
        mutableState.value = mutableState.value.copy(discoveredDevices = devices)
        mutableEvents.emit(ScaleEvent.DeviceDiscovered(device))
    }

    private fun scheduleUniqueDeviceConnect() {
        // Discoveries in any phase other than SCANNING never trigger a connect.
        if (currentTransportState.phase != ScaleConnectionPhase.SCANNING) return

        val deviceCount = mutableState.value.discoveredDevices.size
        if (deviceCount != 1) {
            uniqueDeviceConnectJob?.cancel()
            uniqueDeviceConnectJob = null
            // If extra advertisements arrive before the manual stop request is
            // answered, the pending operation becomes a host selection.
            if (deviceCount > 1 && pendingScanCompletion is ScanCompletion.Connect) {
                pendingScanCompletion = ScanCompletion.AwaitSelection
            }
            return
        }
        // A repeat advertisement from the same address keeps the count at one, so the running
        // quiet period is not restarted.
        if (uniqueDeviceConnectJob?.isActive == true) return

        uniqueDeviceConnectJob = clientScope.launch {
            // A short quiet period lets other advertisements arrive before
            // the scan is stopped for a single device.
            delay(UNIQUE_DEVICE_CONNECT_DELAY_MILLIS)
            // Cleared first, so a later discovery can schedule a new job even if this one returns
            // early.
            uniqueDeviceConnectJob = null
            // Rechecked after the delay because the scan may have stopped, or the list may no
            // longer hold exactly one device.
            if (closed.get() || currentTransportState.phase != ScaleConnectionPhase.SCANNING) return@launch
            val device = mutableState.value.discoveredDevices.singleOrNull() ?: return@launch
            // Example: device A is found and 250 ms pass with no other device, so Connect(A) is
            // stored and the scan is stopped; the ScanStopped handler then connects to A.
            pendingScanCompletion = ScanCompletion.Connect(device)
            transport.stopScan()
        }
    }

    private suspend fun handleConnectionFailure(detail: String?) {
        // The waiting send is failed on every connection failure, whatever then happens to the
        // phase.
        failPendingCommand(ScaleClientError.Transport(detail ?: "BLE connection failed"))
        // Example: after disconnect(), the Disconnected event lands here with
        // activeDisconnectRequested true, so DisconnectRequested is reduced and no error is
        // published. With only auto-reconnect turned off, the detail is published as a Transport
        // error.
        if (activeDisconnectRequested || !autoReconnectEnabled) {
            reduceTransport(ScaleTransportEvent.DisconnectRequested)
            if (detail != null && !activeDisconnectRequested) {
                publishError(ScaleClientError.Transport(detail))
            }
            return
        }

        val waitingForAttempt =
            currentTransportState.phase == ScaleConnectionPhase.CONNECTING &&
                currentTransportState.reconnectAttempt > 0
        // Remote/GATT disconnects start a fresh reconnect sequence. Failures of
        // an already-running reconnect use the attempt-failure event.
        if (waitingForAttempt) {
            reduceTransport(ScaleTransportEvent.ReconnectAttemptFailed(detail))
        } else {
            reduceTransport(ScaleTransportEvent.TemporaryDisconnected(detail))
        }
        // Read after the reduction, so it shows whether the reducer has just given up. Exhaustion
        // is published even for attempt failures, while other attempt failures publish nothing.
        val reducedFailure = currentTransportState.lastFailure
        if (reducedFailure?.kind == TransportFailureKind.RECONNECT_EXHAUSTED) {
            publishError(ScaleClientError.ReconnectExhausted(reducedFailure.detail ?: detail))
        } else if (!waitingForAttempt && detail != null) {
            publishError(ScaleClientError.Transport(detail))
        }
    }

    internal fun reduceTransport(event: ScaleTransportEvent) {
        // After close, no phase change is applied or emitted.
        if (closed.get()) return
        val previous = currentTransportState
        val reduced = ScaleReconnectPolicy.reduce(previous, event)
        currentTransportState = reduced
        synchronized(stateLock) {
            // isBluetoothAvailable is false only in the three blocking phases, and isWeightStable
            // is forced to false whenever the phase is not CONNECTED.
            mutableState.value = mutableState.value.copy(
                connectionPhase = reduced.phase,
                isBluetoothAvailable = reduced.phase !in setOf(
                    ScaleConnectionPhase.BLUETOOTH_UNAVAILABLE,
                    ScaleConnectionPhase.PERMISSION_DENIED,
                    ScaleConnectionPhase.UNSUPPORTED
                ),
                isWeightStable = reduced.phase == ScaleConnectionPhase.CONNECTED &&
                    mutableState.value.isWeightStable
            )
        }
        if (previous.phase != reduced.phase) {
            // tryEmit is used because this function does not suspend. When the 64-slot buffer is
            // full it returns false and the phase event is not delivered, although
            // state.connectionPhase still changes.
            mutableEvents.tryEmit(ScaleEvent.TransportPhaseChanged(reduced.phase))
        }
        val delayMillis = reduced.nextReconnectDelayMillis
        // A timer is scheduled only on entry into RECONNECT_WAITING, so repeated reductions while
        // already waiting do not restart it.
        if (
            reduced.phase == ScaleConnectionPhase.RECONNECT_WAITING &&
            previous.phase != ScaleConnectionPhase.RECONNECT_WAITING
        ) {
            scheduleReconnect(delayMillis)
        }
    }

    private fun scheduleReconnect(delayMillis: Long?) {
        // Nothing is scheduled without a device chosen through connect, or when the reducer gave a
        // null delay.
        val device = selectedDevice ?: return
        val delay = delayMillis ?: return
        reconnectJob?.cancel()
        reconnectJob = clientScope.launch {
            delay(delay)
            // Rechecked after the delay: close, an explicit disconnect or any phase change since
            // scheduling drops the attempt.
            if (closed.get() || activeDisconnectRequested || currentTransportState.phase != ScaleConnectionPhase.RECONNECT_WAITING) return@launch
            // The timer event is reduced before the transport connect, so failures of this attempt
            // are judged by handleConnectionFailure against the phase the reducer gives the timer
            // event.
            reduceTransport(ScaleTransportEvent.ReconnectTimerElapsed)
            transport.connect(device)
        }
    }

    private fun scheduleScanTimeout() {
        // Any earlier timeout is replaced, so the period counts from the latest ScanStarted.
        scanTimeoutJob?.cancel()
        scanTimeoutJob = clientScope.launch {
            // A negative scanTimeoutMillis is treated as 0.
            delay(scanTimeoutMillis.coerceAtLeast(0))
            if (closed.get() || currentTransportState.phase != ScaleConnectionPhase.SCANNING) return@launch
            val discovered = mutableState.value.discoveredDevices
            // Example: after 10 000 ms with devices [A, B], AwaitSelection is stored; with [A],
            // Connect(A) is stored; with none, nothing is stored, and the scan still stops.
            pendingScanCompletion = when {
                discovered.size == 1 -> ScanCompletion.Connect(discovered.single())
                discovered.size > 1 -> ScanCompletion.AwaitSelection
                else -> null
            }
            transport.stopScan()
        }
    }

    // Writes to stdout with a fixed prefix when enabled; the level is passed only to logListener.
    private fun log(message: String, level: ScaleLogLevel = ScaleLogLevel.INFO) {
        if (debugLogEnabled) {
            println("[ScaleBleClient] $message")
        }
        logListener?.onLog(message, level)
    }

    // Records the error as lastError and emits it; emit may suspend while subscribers lag.
    private suspend fun publishError(error: ScaleClientError) {
        mutableState.value = mutableState.value.copy(lastError = error)
        mutableEvents.emit(ScaleEvent.Error(error))
    }

    private fun failPendingCommand(error: ScaleClientError) {
        // complete has no effect if the deferred was already completed, so a late failure cannot
        // override an ACK. The field itself is left for the finally block in send to clear.
        pendingCommand?.deferred?.complete(CommandCompletion.Failed(error))
    }

    // The when has no else, so adding a ScaleCommand type fails compilation until it is mapped
    // here. The id returned is what an incoming ACK must carry to complete the send.
    private fun commandId(command: ScaleCommand): ScaleCommandId = when (command) {
        ScaleCommand.PowerOff -> ScaleCommandId.POWER_OFF
        ScaleCommand.Tare -> ScaleCommandId.TARE
        is ScaleCommand.Calibrate -> ScaleCommandId.CALIBRATE
        is ScaleCommand.StartOta -> ScaleCommandId.OTA
        is ScaleCommand.SetLight -> ScaleCommandId.LIGHT
        ScaleCommand.ReadDeviceIdentity -> ScaleCommandId.IDENTITY
        ScaleCommand.ReadStandbyConfig, is ScaleCommand.UpdateStandbyConfig -> ScaleCommandId.STANDBY
        ScaleCommand.ReadButtonConfig,
        ScaleCommand.RestoreButtonConfigDefaults,
        is ScaleCommand.UpdateButtonConfig -> ScaleCommandId.BUTTON
    }

    // Each byte is read as unsigned and padded to two upper-case hex digits, so -1 becomes FF and
    // 10 becomes 0A; the bytes are joined with spaces.
    private fun ByteArray.toHexString(): String =
        joinToString(separator = " ") { it.toUByte().toString(16).uppercase().padStart(2, '0') }

    // Pairs the ACK id that send expects with the deferred it awaits.
    private data class PendingCommand(
        val expectedCommand: ScaleCommandId,
        val deferred: CompletableDeferred<CommandCompletion>
    )

    // Internal so that awaitOutcome can name it. Failed carries errors from close and from
    // failPendingCommand.
    internal sealed interface CommandCompletion {
        data class Acknowledged(val acknowledgement: CommandAck) : CommandCompletion
        data class CalibrationAcknowledged(val acknowledgement: CalibrationAck) : CommandCompletion
        data class Failed(val error: ScaleClientError) : CommandCompletion
    }

    // Set by the scan timeout or by the unique-device job, and applied in the ScanStopped handler.
    private sealed interface ScanCompletion {
        data class Connect(val device: ScaleDevice) : ScanCompletion
        data object AwaitSelection : ScanCompletion
    }
}
