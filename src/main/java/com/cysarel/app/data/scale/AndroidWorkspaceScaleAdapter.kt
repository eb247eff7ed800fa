/*
 * Connects a BLE scale session to the workspace scale interface, in both directions. Three
 * coroutines collect the session's state, events and logs. They fold them into one status snapshot
 * and a stream of weight readings. Commands go the other way to the session, and any rejection is
 * written back into the status as a failure. Each state update also tracks connection edges:
 * entering Connected schedules a delayed auto-tare under a new generation number, and leaving it
 * cancels that tare. After close, the scan, selection and disconnect calls and the collectors
 * return early.
 */
package com.cysarel.app.data.scale

import android.content.Context
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.scale.WorkspaceScaleCommandResult
import com.cysarel.app.domain.scale.WorkspaceScaleConnectionState
import com.cysarel.app.domain.scale.WorkspaceScaleDevice
import com.cysarel.app.domain.scale.WorkspaceScaleFailure
import com.cysarel.app.domain.scale.WorkspaceScaleLightIntent
import com.cysarel.app.domain.scale.WorkspaceScaleLogEntry
import com.cysarel.app.domain.scale.WorkspaceScaleReading
import com.cysarel.app.domain.scale.WorkspaceScaleStableEvent
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.scale.WorkspaceScaleFailureKind
import com.cysarel.app.domain.scale.WorkspaceStableWeightClassification
import com.cysarel.hcscaleble.api.ScaleClientError
import com.cysarel.hcscaleble.domain.ScaleConnectionPhase
import com.cysarel.hcscaleble.domain.StableWeightClassificationKind
import com.cysarel.hcscaleble.api.CommandResult
import com.cysarel.hcscaleble.api.CommandWriteResult
import com.cysarel.hcscaleble.api.ScaleEvent
import com.cysarel.hcscaleble.api.ScaleState
import com.cysarel.hcscaleble.transport.ScaleDevice
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map

/**
 * Workspace-facing scale adapter backed by the Android BLE session. Session state, events and logs
 * are translated into the workspace status snapshot and reading stream.
 */
class AndroidWorkspaceScaleAdapter(
    private val session: ScaleBleSession,
    parentScope: CoroutineScope,
    private val now: () -> Instant = { Instant.now() },
    private val autoTareDelayMillis: Long = AUTO_TARE_DELAY_MILLIS,
) : WorkspaceScaleAdapter {
    // Builds the session from an Android context on the same parent scope, and uses the default
    // clock and auto-tare delay.
    constructor(context: Context, parentScope: CoroutineScope) : this(
        session = ScaleBleClientSession.create(context, parentScope),
        parentScope = parentScope,
    )

    // A SupervisorJob that is a child of the parent's Job means cancelling the parent still stops
    // these collectors. Cancelling this scope in close leaves the parent running, and one failing
    // child does not cancel its siblings.
    private val adapterScope =
        CoroutineScope(
            parentScope.coroutineContext +
                SupervisorJob(parentScope.coroutineContext[Job]),
        )
    private val mutableStatus = MutableStateFlow(WorkspaceScaleStatus())
    override val status: StateFlow<WorkspaceScaleStatus> =
        mutableStatus.asStateFlow()
    // Maps each distinct status to its connection state without de-duplicating, so the same state
    // repeats when only the weight or the logs change.
    override val connectionState: Flow<WorkspaceScaleConnectionState> =
        status.map { it.connectionState }
    // The extra buffer lets the non-suspending tryEmit in applyState succeed while collectors lag
    // by up to 64 readings; past that, live readings are dropped. There is no replay, so a new
    // subscriber sees only later readings.
    private val mutableReadings = MutableSharedFlow<WorkspaceScaleReading>(extraBufferCapacity = 64)
    override val readings: Flow<WorkspaceScaleReading> =
        mutableReadings.asSharedFlow()

    private var autoTareJob: Job? = null
    // Incremented on every transition into or out of Connected; a scheduled auto-tare captures the
    // value and does nothing if it has changed by the time it wakes.
    private var connectionGeneration = 0L
    // Gives stable events consecutive ids starting at 1.
    private var stableEventId = 0L
    private var wasConnected = false
    // Address last passed to session.connect, so repeated AwaitingSelection states do not
    // reconnect to the same device.
    private var selectedCandidateKey: String? = null
    // True while a scan has been requested or the session is in an active phase; it stops
    // ensureAvailable from starting a second scan.
    private var availabilityRequestActive = false
    private var closed = false

    // The three collectors run in separate coroutines, so no ordering is promised between a state
    // update, an event and a log line.
    init {
        adapterScope.launch {
            session.state.collect(::applyState)
        }
        adapterScope.launch {
            session.events.collect(::applyEvent)
        }
        adapterScope.launch {
            session.logs.collect(::appendLog)
        }
    }

    // Does nothing when closed, when a request is already pending, or when the session is already
    // scanning, connecting or connected. Clearing the selected key lets the next AwaitingSelection
    // reconnect even to the device chosen before.
    override fun ensureAvailable() {
        if (closed ||
            availabilityRequestActive ||
            status.value.connectionState.isActiveScaleSession()
        ) return
        availabilityRequestActive = true
        selectedCandidateKey = null
        session.startScan(enableAutoReconnect = true)
    }

    // startScan and connect both route here, so they share the same guards.
    override fun startScan() = ensureAvailable()

    // Clears the pending flag so a later ensureAvailable can start a new scan.
    override fun stopScan() {
        if (closed) return
        availabilityRequestActive = false
        session.stopScan()
    }

    // Looks the address up in the session's current discovered list, because session.connect needs
    // a ScaleDevice; an address not in that list is ignored.
    override fun selectDevice(device: WorkspaceScaleDevice) {
        if (closed) return
        val candidate =
            session.state.value.discoveredDevices.firstOrNull {
                it.address == device.address
            } ?: return
        selectedCandidateKey = candidate.address
        session.connect(candidate)
    }

    override suspend fun connect() {
        startScan()
    }

    // Cancels the pending auto-tare before asking the session to disconnect, so the tare cannot
    // fire against a connection being torn down.
    override suspend fun disconnect() {
        if (closed) return
        availabilityRequestActive = false
        cancelAutoTare()
        session.disconnect()
    }

    // A rejection is also stored as the status failure; completion leaves any existing failure in
    // place.
    override suspend fun tare(): WorkspaceScaleCommandResult =
        session.tareWeight()
            .toWorkspaceCommandResult()
            .also(::publishCommandFailure)

    override fun setLight(intent: WorkspaceScaleLightIntent): WorkspaceScaleCommandResult =
        when (intent) {
            WorkspaceScaleLightIntent.GreenBreathingDoublePulse ->
                session.setGreenBreathingDoublePulse().toWorkspaceCommandResult()
            WorkspaceScaleLightIntent.WhiteBreathingDoublePulse ->
                session.setWhiteBreathingDoublePulse().toWorkspaceCommandResult()
        }.also(::publishCommandFailure)

    // Idempotent. Setting closed first makes the collectors and the auto-tare check drop work that
    // is already in flight, and the scope is cancelled last.
    override fun close() {
        if (closed) return
        closed = true
        cancelAutoTare()
        session.close()
        adapterScope.cancel()
    }

    private fun applyState(state: ScaleState) {
        if (closed) return

        val mappedConnectionState = state.connectionPhase.toWorkspaceConnectionState()
        val mappedFailure = state.lastError?.toWorkspaceFailure()
        val previous = mutableStatus.value
        val snapshot =
            previous.copy(
                connectionState = mappedConnectionState,
                isBluetoothAvailable = state.isBluetoothAvailable,
                isScanning = state.isScanning,
                liveWeightGrams = state.currentWeightGrams.finiteOrNull(),
                displayWeightGrams = state.smoothedWeightGrams.finiteOrNull(),
                batteryLevel = state.batteryLevel,
                isCharging = state.isCharging,
                discoveredDevices = state.discoveredDevices.map { it.toWorkspaceDevice() },
                failure =
                    when {
                        // A new session error always wins. The listed phases clear the failure,
                        // and every other phase keeps the previous one, so a rejected command
                        // stays visible after a disconnect.
                        mappedFailure != null -> mappedFailure
                        // Connected, scanning and connecting phases clear a stale failure.
                        mappedConnectionState == WorkspaceScaleConnectionState.Connected ||
                            mappedConnectionState == WorkspaceScaleConnectionState.Scanning ||
                            mappedConnectionState == WorkspaceScaleConnectionState.Connecting -> null
                        else -> previous.failure
                    },
            )
        mutableStatus.value = snapshot
        // Active phases mark a request as pending even if the scan started elsewhere. Disconnected
        // clears it only after an active phase or with an error. For example, an IDLE state
        // arriving before scanning begins keeps the flag true, so a second ensureAvailable does
        // not rescan.
        when {
            mappedConnectionState.isActiveScaleSession() -> availabilityRequestActive = true
            mappedConnectionState == WorkspaceScaleConnectionState.Unavailable ||
                mappedConnectionState == WorkspaceScaleConnectionState.PermissionDenied ||
                (mappedConnectionState == WorkspaceScaleConnectionState.Disconnected && (previous.connectionState.isActiveScaleSession() || mappedFailure != null)) ->
                availabilityRequestActive = false
        }
        // Each collected state with a finite live weight emits one unstable reading, even when
        // only another field changed.
        snapshot.liveWeightGrams?.let { mutableReadings.tryEmit(WorkspaceScaleReading(it, now(), false)) }

        val nowConnected =
            mappedConnectionState == WorkspaceScaleConnectionState.Connected
        // Example: going from Connecting to Connected raises the generation from 0 to 1 and
        // schedules a tare for 1. Dropping to Reconnecting raises it to 2 and cancels the tare, so
        // a job that still wakes sees 2 and skips.
        if (nowConnected && !wasConnected) {
            connectionGeneration += 1
            scheduleAutoTare(connectionGeneration)
        } else if (!nowConnected && wasConnected) {
            connectionGeneration += 1
            cancelAutoTare()
        }
        wasConnected = nowConnected
        // Runs on every AwaitingSelection state, so if a stronger device appears later, the
        // adapter connects to it instead.
        if (mappedConnectionState == WorkspaceScaleConnectionState.AwaitingSelection) {
            selectStrongestCandidate(state.discoveredDevices)
        }
    }

    // Suspends on emit when the reading buffer is full, which pauses event collection until
    // readers catch up.
    private suspend fun applyEvent(event: ScaleEvent) {
        if (closed) return
        when (event) {
            is ScaleEvent.StableWeightReceived -> {
                val weight = event.stableWeight.weightGrams
                // Non-finite stable weights are dropped before an id is taken, so the ids stay
                // consecutive.
                if (!weight.isFinite()) return
                stableEventId += 1
                val stableEvent =
                    WorkspaceScaleStableEvent(
                        eventId = stableEventId,
                        firmwareWeightGrams = weight,
                        classification = event.classification.kind.toWorkspaceClassification(),
                        receivedAt = now(),
                    )
                // The status gets the stable event before the reading is emitted, so a reader
                // reacting to the reading already sees it in the status.
                mutableStatus.value = mutableStatus.value.copy(latestStableEvent = stableEvent)
                mutableReadings.emit(
                    WorkspaceScaleReading(
                        weightGrams = weight,
                        receivedAt = stableEvent.receivedAt,
                        stable = true,
                    ),
                )
            }

            is ScaleEvent.Error ->
                publishFailure(event.error.toWorkspaceFailure())

            else -> Unit
        }
    }

    // Keeps only the newest 200 log entries, copying the list on each append.
    private fun appendLog(log: ScaleBleSessionLog) {
        if (closed) return
        mutableStatus.value =
            mutableStatus.value.copy(
                logs =
                    (
                        mutableStatus.value.logs +
                            WorkspaceScaleLogEntry(log.receivedAt, log.level, log.message)
                        ).takeLast(LOG_LIMIT),
            )
    }

    // Orders by strongest RSSI first. Ties go to name, then address, both ascending, and a null
    // name sorts before any name. For example, -50 beats -60, and at equal RSSI "A" beats "B".
    private fun selectStrongestCandidate(candidates: List<ScaleDevice>) {
        val candidate =
            candidates.sortedWith(
                compareByDescending<ScaleDevice> { it.rssi }
                    .thenBy { it.name }
                    .thenBy { it.address },
            ).firstOrNull() ?: return
        // Skips the call when this address was already chosen, because AwaitingSelection states
        // repeat while the list updates.
        if (selectedCandidateKey == candidate.address) return
        selectedCandidateKey = candidate.address
        session.connect(candidate)
    }

    // Waits the delay (900 ms by default), then rechecks closed, the generation and the connected
    // flag before taring. It does this because the connection may have changed during the wait.
    private fun scheduleAutoTare(generation: Long) {
        cancelAutoTare()
        autoTareJob =
            adapterScope.launch {
                delay(autoTareDelayMillis)
                if (closed ||
                    connectionGeneration != generation ||
                    !status.value.isConnected
                ) return@launch
                session.tareWeightImmediately().toWorkspaceCommandResult()
                    .also(::publishCommandFailure)
                // The white light is set whether or not the tare was rejected; setLight publishes
                // its own rejection.
                setLight(WorkspaceScaleLightIntent.WhiteBreathingDoublePulse)
            }
    }

    // Safe to call with no job scheduled.
    private fun cancelAutoTare() {
        autoTareJob?.cancel()
        autoTareJob = null
    }

    // Overwrites any earlier failure; a later state in Connected, Scanning or Connecting clears it
    // again.
    private fun publishFailure(failure: WorkspaceScaleFailure) {
        mutableStatus.value = mutableStatus.value.copy(failure = failure)
    }

    // Only rejections are published; a completed command does not clear an existing failure.
    private fun publishCommandFailure(result: WorkspaceScaleCommandResult) {
        (result as? WorkspaceScaleCommandResult.Rejected)?.let { publishFailure(it.failure) }
    }

    // Both acknowledgement variants count as completed.
    private fun CommandResult.toWorkspaceCommandResult(): WorkspaceScaleCommandResult =
        when (this) {
            is CommandResult.Acknowledged,
            is CommandResult.CalibrationAcknowledged,
            -> WorkspaceScaleCommandResult.Completed

            is CommandResult.Rejected -> WorkspaceScaleCommandResult.Rejected(error.toWorkspaceFailure())
        }

    private fun CommandWriteResult.toWorkspaceCommandResult(): WorkspaceScaleCommandResult =
        when (this) {
            CommandWriteResult.Written -> WorkspaceScaleCommandResult.Completed
            is CommandWriteResult.Rejected -> WorkspaceScaleCommandResult.Rejected(error.toWorkspaceFailure())
        }
}

private const val AUTO_TARE_DELAY_MILLIS: Long = 900

private const val LOG_LIMIT = 200

/**
 * Several phases collapse into one state. IDLE and DISCONNECTED both become Disconnected, and
 * BLUETOOTH_UNAVAILABLE and UNSUPPORTED both become Unavailable.
 */
internal fun ScaleConnectionPhase.toWorkspaceConnectionState(): WorkspaceScaleConnectionState =
    when (this) {
        ScaleConnectionPhase.IDLE,
        ScaleConnectionPhase.DISCONNECTED,
        -> WorkspaceScaleConnectionState.Disconnected
        ScaleConnectionPhase.BLUETOOTH_UNAVAILABLE,
        ScaleConnectionPhase.UNSUPPORTED,
        -> WorkspaceScaleConnectionState.Unavailable
        ScaleConnectionPhase.PERMISSION_DENIED -> WorkspaceScaleConnectionState.PermissionDenied
        ScaleConnectionPhase.SCANNING -> WorkspaceScaleConnectionState.Scanning
        ScaleConnectionPhase.AWAITING_SELECTION -> WorkspaceScaleConnectionState.AwaitingSelection
        ScaleConnectionPhase.CONNECTING -> WorkspaceScaleConnectionState.Connecting
        ScaleConnectionPhase.CONNECTED -> WorkspaceScaleConnectionState.Connected
        ScaleConnectionPhase.RECONNECT_WAITING -> WorkspaceScaleConnectionState.Reconnecting
    }

/**
 * A null or blank device name falls back to a fixed default label.
 */
internal fun ScaleDevice.toWorkspaceDevice(): WorkspaceScaleDevice =
    WorkspaceScaleDevice(
        address = address,
        displayName = name?.takeIf { it.isNotBlank() } ?: "Calbank Scale",
        rssi = rssi,
    )

internal fun StableWeightClassificationKind.toWorkspaceClassification(): WorkspaceStableWeightClassification =
    when (this) {
        StableWeightClassificationKind.RECORDABLE_STABLE ->
            WorkspaceStableWeightClassification.Recordable
        StableWeightClassificationKind.NEAR_ZERO_UNLOAD_CANDIDATE ->
            WorkspaceStableWeightClassification.NearZeroUnloadCandidate
    }

/**
 * The three command-error variants carry their own string as detail. Protocol maps to Unknown and
 * carries the nested error's string, while reconnect and transport errors pass their detail
 * through.
 */
fun ScaleClientError.toWorkspaceFailure(): WorkspaceScaleFailure =
    when (this) {
        ScaleClientError.BluetoothUnavailable ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.BluetoothUnavailable)
        ScaleClientError.PermissionDenied ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.PermissionDenied)
        ScaleClientError.UnsupportedHardware ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.UnsupportedHardware)
        is ScaleClientError.ReconnectExhausted ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.ReconnectExhausted, detail)
        is ScaleClientError.CommandRejected,
        is ScaleClientError.AdvancedCommandRejected,
        is ScaleClientError.InvalidCommand,
        ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.CommandRejected, toString())
        ScaleClientError.CommandTimeout ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.CommandTimedOut)
        ScaleClientError.NotConnected ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.NotConnected)
        is ScaleClientError.Transport ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.Transport, detail)
        is ScaleClientError.Protocol ->
            WorkspaceScaleFailure(WorkspaceScaleFailureKind.Unknown, error.toString())
    }

/**
 * NaN and infinite weights become null, so the status never holds them.
 */
internal fun Double?.finiteOrNull(): Double? = this?.takeIf { it.isFinite() }

/**
 * Reconnecting counts as active. ensureAvailable therefore does not start a new scan while the
 * session retries.
 */
internal fun WorkspaceScaleConnectionState.isActiveScaleSession(): Boolean =
    when (this) {
        WorkspaceScaleConnectionState.Scanning,
        WorkspaceScaleConnectionState.AwaitingSelection,
        WorkspaceScaleConnectionState.Connecting,
        WorkspaceScaleConnectionState.Connected,
        WorkspaceScaleConnectionState.Reconnecting,
        -> true
        WorkspaceScaleConnectionState.Unavailable,
        WorkspaceScaleConnectionState.PermissionDenied,
        WorkspaceScaleConnectionState.Disconnected,
        -> false
    }
