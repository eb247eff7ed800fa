/*
 * Maps local session states to sync states and runs at most one synchronization at a time. Each
 * syncCurrentAuthState call loops over selectAction, which reads the current state under the mutex
 * and chooses to skip, start a run, or await the run in progress. execute calls synchronize
 * outside the lock, then finish takes the lock again, clears the in-flight fields and completes
 * the shared deferred. The five private fields are read and written only while the mutex is held.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Converts the local-session state into a cloud-sync state.
 *
 * A session whose subject id is not a UUID maps to [AuthenticatedSyncState.InvalidSubject].
 */
fun LocalAuthSessionState.toAuthenticatedSyncState(
    ownerUserId: UUID? = null,
): AuthenticatedSyncState =
    when (this) {
        // Restoring, SignedOut and Authenticated ignore ownerUserId; only the three Unavailable
        // cases carry it.
        LocalAuthSessionState.Restoring -> AuthenticatedSyncState.Restoring
        LocalAuthSessionState.SignedOut -> AuthenticatedSyncState.SignedOut
        is LocalAuthSessionState.Authenticated ->
            runCatching { UUID.fromString(session.subjectId) }
                .fold(
                    onSuccess = { AuthenticatedSyncState.Authenticated(it) },
                    onFailure = { AuthenticatedSyncState.InvalidSubject(session.subjectId) },
                )
        is LocalAuthSessionState.Expired ->
            AuthenticatedSyncState.Unavailable("Session expired at $expiredAt.", ownerUserId)
        is LocalAuthSessionState.RefreshFailed ->
            AuthenticatedSyncState.Unavailable(reason, ownerUserId)
        is LocalAuthSessionState.ReauthenticationRequired ->
            AuthenticatedSyncState.Unavailable(reason, ownerUserId)
    }

/**
 * Passes the persisted owner id, so Unavailable states still name that owner.
 */
fun PersistedAuthSessionRuntime.toAuthenticatedSyncState(): AuthenticatedSyncState =
    state.value.toAuthenticatedSyncState(persistedOwnerUserId)


/**
 * Serializes authenticated sync requests so only one synchronization runs at a time.
 *
 * Callers that observe the same state as the running execution join it. Callers that
 * observe a changed state wait for the running execution and then try again. Successfully
 * synchronized states are remembered so later unforced requests for the same state are
 * skipped.
 *
 * `force = true` asks for another execution of the observed state even if it was already
 * synchronized or is currently running.
 */
internal class AuthenticatedSyncCoordinator(
    private val currentState: () -> AuthenticatedSyncState,
    private val synchronize: suspend (AuthenticatedSyncState) -> Unit,
) {
    private val mutex = Mutex()
    // Joiners await this deferred, so they also receive the failure of the run they joined.
    private var inFlight: CompletableDeferred<Unit>? = null
    private var inFlightState: AuthenticatedSyncState? = null
    private var lastCompletedState: AuthenticatedSyncState? = null
    // Set when a forced request finds the same state already running, so the next request for that
    // state passes the lastCompletedState skip once.
    private var pendingForcedState: AuthenticatedSyncState? = null

    suspend fun syncCurrentAuthState(force: Boolean = false) {
        var requestForced = force
        while (true) {
            // The waiting branches loop back, so the state is read again after the awaited run
            // ends.
            when (val action = selectAction(requestForced)) {
                ActionSelection.Skip -> return
                is ActionSelection.AwaitSameState -> {
                    action.completion.await()
                    if (!action.requiresSuccessor) return
                    if (currentState() != action.state) {
                        discardPendingForce(action.state)
                        return
                    }
                    // The second pass is unforced, but pendingForcedState still matches, so
                    // selectAction runs the state even though lastCompletedState equals it. If
                    // another caller already ran it and cleared the force, this caller skips.
                    requestForced = false
                }
                is ActionSelection.AwaitChangedState -> {
                    // Failures of the other execution are ignored; only cancellation propagates.
                    try {
                        action.completion.await()
                    } catch (error: Throwable) {
                        if (error is CancellationException) throw error
                    }
                }
                is ActionSelection.Execute -> {
                    // The synchronize failure reaches this caller only after finish has released
                    // the in-flight slot.
                    execute(action)
                    return
                }
            }
        }
    }

    private suspend fun selectAction(force: Boolean): ActionSelection =
        mutex.withLock {
            val state = currentState()
            val existingForce = pendingForcedState == state
            // Example: if lastCompletedState is Authenticated(A), an unforced request for A with
            // no pending force returns Skip. A failed run never records its state, so that state
            // is tried again.
            if (!force && !existingForce && lastCompletedState == state) {
                return ActionSelection.Skip
            }
            val active = inFlight
            if (active == null) {
                // This new run satisfies the pending force, so the force is cleared.
                if (existingForce) pendingForcedState = null
                val completion = CompletableDeferred<Unit>()
                inFlightState = state
                inFlight = completion
                return ActionSelection.Execute(state = state, completion = completion)
            }
            return if (inFlightState == state) {
                // Example: a forced request for A arrives while A is running. It marks A as
                // pending, waits, and then loops back to run A once more.
                if (force) pendingForcedState = state
                ActionSelection.AwaitSameState(
                    completion = active,
                    state = state,
                    requiresSuccessor = force,
                )
            } else {
                ActionSelection.AwaitChangedState(active)
            }
        }

    private suspend fun discardPendingForce(state: AuthenticatedSyncState) {
        mutex.withLock {
            if (pendingForcedState == state) pendingForcedState = null
        }
    }

    private suspend fun execute(action: ActionSelection.Execute) {
        // runCatching also catches cancellation, so finish always runs. Without it, inFlight would
        // stay set and every later caller would wait on a deferred that never completes.
        val failure = runCatching { synchronize(action.state) }.exceptionOrNull()
        finish(action, failure)
        failure?.let { throw it }
    }

    private suspend fun finish(action: ActionSelection.Execute, failure: Throwable?) {
        mutex.withLock {
            if (inFlight !== action.completion || inFlightState != action.state) {
                return@withLock
            }
            // Only a successful run is recorded, so later unforced requests skip only states that
            // really synchronized.
            if (failure == null) lastCompletedState = action.state
            inFlightState = null
            inFlight = null
            if (failure == null) {
                action.completion.complete(Unit)
            } else {
                // Joiners awaiting in AwaitSameState rethrow this failure.
                action.completion.completeExceptionally(failure)
            }
        }
    }

    private sealed interface ActionSelection {
        data object Skip : ActionSelection

        data class Execute(
            val state: AuthenticatedSyncState,
            val completion: CompletableDeferred<Unit>,
        ) : ActionSelection

        /**
         * requiresSuccessor is true for a forced joiner, which must run the state again after the
         * joined run ends.
         */
        data class AwaitSameState(
            val completion: CompletableDeferred<Unit>,
            val state: AuthenticatedSyncState,
            val requiresSuccessor: Boolean,
        ) : ActionSelection

        data class AwaitChangedState(
            val completion: CompletableDeferred<Unit>,
        ) : ActionSelection
    }
}
