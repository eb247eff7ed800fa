/*
 * Runs the linked-email verification flow for whichever user is currently authenticated, and
 * publishes each step as a StateFlow of SignedOut or an Active owner with a session. Every entry
 * point takes a mutex, checks the current auth state, and applies a
 * LinkedEmailVerificationSessionReducer transform to the stored session. Remote request and
 * confirm calls run outside the lock and are tagged with the owner and a generation counter. Their
 * results are written back only if both still match, so a sign-out, an owner switch or a newer
 * operation discards them. A successful confirmation refreshes the linked-email runtime and then
 * the access snapshot before it finishes the session.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.remote.LinkedEmailRemoteGateway
import com.cysarel.app.domain.access.AccessSnapshotRefreshTrigger
import com.cysarel.app.domain.access.AccessSnapshotRuntime
import com.cysarel.app.domain.profile.LinkedEmailConfirmationStatus
import com.cysarel.app.domain.profile.LinkedEmailVerificationFailure
import com.cysarel.app.domain.profile.LinkedEmailVerificationSession
import com.cysarel.app.domain.profile.LinkedEmailVerificationSessionReducer
import com.cysarel.app.domain.profile.LinkedEmailVerificationStep

import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The refreshAccessSnapshot default passes the trigger to accessSnapshotRuntime.refresh and stamps
 * it with the injected clock, so tests that replace now also control that timestamp.
 */
class AuthenticatedLinkedEmailVerificationRuntime(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val remote: LinkedEmailRemoteGateway,
    private val linkedEmailRuntime: AuthenticatedLinkedEmailRuntime,
    private val accessSnapshotRuntime: AccessSnapshotRuntime,
    private val now: () -> Instant = { Instant.now() },
    private val refreshAccessSnapshot: suspend (UUID, AccessSnapshotRefreshTrigger) -> Unit =
        { ownerUserId, trigger ->
            accessSnapshotRuntime.refresh(
                ownerUserId,
                trigger,
                now(),
            )
        },
) {
    // Bumped whenever the owner or in-flight operation changes, so stale results can be discarded.
    private var operationGeneration = 0L
    // Guards operationGeneration and every write to mutableState. Mutex is not reentrant, so the
    // *Locked helpers must only be called while it is held, and suspending remote calls are kept
    // outside it.
    private val stateMutex = Mutex()
    // Starts as SignedOut until the first reconcile sees an authenticated owner.
    private val mutableState = MutableStateFlow<LinkedEmailVerificationRuntimeState>(
        LinkedEmailVerificationRuntimeState.SignedOut,
    )

    val state: StateFlow<LinkedEmailVerificationRuntimeState> = mutableState.asStateFlow()

    // Lets the caller push an auth change into the state eagerly instead of waiting for the next
    // user action to reconcile it.
    suspend fun handleAuthenticatedStateChanged() {
        stateMutex.withLock { reconcileAuthenticatedOwnerLocked() }
    }

    // Bumps the generation even when the state is already SignedOut, so any remote call still
    // running can no longer match and its result is dropped.
    suspend fun handleSignedOut() {
        stateMutex.withLock {
            operationGeneration += 1
            mutableState.value = LinkedEmailVerificationRuntimeState.SignedOut
        }
    }

    // Returns SkippedNotAuthenticated without touching state when reconciling finds no
    // authenticated owner.
    suspend fun begin(): LinkedEmailVerificationBeginOutcome =
        stateMutex.withLock {
            val active = activeStateLocked()
                ?: return@withLock LinkedEmailVerificationBeginOutcome.SkippedNotAuthenticated
            mutableState.value = active.copy(
                session = LinkedEmailVerificationSessionReducer.begin(active.session),
            )
            LinkedEmailVerificationBeginOutcome.Opened
        }

    // These session edits go through updateActiveSession, so they do nothing when no owner is
    // signed in, and the caller gets no outcome to tell.
    suspend fun close() = updateActiveSession(LinkedEmailVerificationSessionReducer::close)

    suspend fun returnToEmailEntry() =
        updateActiveSession(LinkedEmailVerificationSessionReducer::returnToEmailEntry)

    suspend fun editEmail(value: String) =
        updateActiveSession { session -> LinkedEmailVerificationSessionReducer.editEmail(session, value) }

    suspend fun editCode(value: String) =
        updateActiveSession { session -> LinkedEmailVerificationSessionReducer.editCode(session, value) }

    suspend fun onAppBackground() =
        updateActiveSession(LinkedEmailVerificationSessionReducer::onAppBackground)

    suspend fun onAppForeground() =
        updateActiveSession(LinkedEmailVerificationSessionReducer::onAppForeground)

    // Phase one decides under the lock and phase two runs the remote call without it. The
    // rejection checks run in this order: submitting, invalid input, cooldown. None of them bumps
    // the generation.
    suspend fun requestVerification(): LinkedEmailVerificationRequestOutcome {
        val selection = stateMutex.withLock {
            val active = activeStateLocked()
                ?: return@withLock RequestSelection.SkippedNotAuthenticated
            if (active.session.isSubmitting) return@withLock RequestSelection.RejectedSubmitting
            if (!active.session.canRequestVerification) {
                return@withLock RequestSelection.RejectedInvalidInput
            }
            // If resendRemainingSeconds reports, say, 30 at the current clock, the request is
            // rejected and the session is left unchanged.
            if (active.session.resendRemainingSeconds(now()) > 0L) {
                return@withLock RequestSelection.RejectedCooldownActive
            }

            // The new generation makes this the only operation whose result can be applied, and
            // any earlier in-flight result becomes stale.
            operationGeneration += 1
            val operation = VerificationOperation(active.ownerUserId, operationGeneration)
            mutableState.value = active.copy(
                session = LinkedEmailVerificationSessionReducer.requestStarted(active.session),
            )
            RequestSelection.Execute(
                operation = operation,
                email = active.session.email.trim(),
            )
        }
        return when (selection) {
            RequestSelection.SkippedNotAuthenticated ->
                LinkedEmailVerificationRequestOutcome.SkippedNotAuthenticated
            RequestSelection.RejectedInvalidInput ->
                LinkedEmailVerificationRequestOutcome.RejectedInvalidInput
            RequestSelection.RejectedCooldownActive ->
                LinkedEmailVerificationRequestOutcome.RejectedCooldownActive
            RequestSelection.RejectedSubmitting ->
                LinkedEmailVerificationRequestOutcome.RejectedSubmitting
            is RequestSelection.Execute -> {
                // The mutex is released here, so edits, sign-out and auth changes can proceed
                // while the network call is pending.
                try {
                    remote.requestVerification(selection.email)
                } catch (error: CancellationException) {
                    clearSubmittingIfCurrent(selection.operation)
                    throw error
                } catch (error: Throwable) {
                    // A false result means the owner or generation changed during the call, so the
                    // failure is not shown on someone else's session.
                    return if (completeRequestFailure(selection.operation)) {
                        LinkedEmailVerificationRequestOutcome.Failed
                    } else {
                        LinkedEmailVerificationRequestOutcome.DiscardedOwnerChanged
                    }
                }
                if (completeRequestSuccess(selection.operation)) {
                    LinkedEmailVerificationRequestOutcome.Requested
                } else {
                    LinkedEmailVerificationRequestOutcome.DiscardedOwnerChanged
                }
            }
        }
    }

    // Has the same two-phase shape as requestVerification, but with no cooldown check. It also
    // requires the session to be on the Code step.
    suspend fun confirmVerification(): LinkedEmailVerificationConfirmationOutcome {
        val selection = stateMutex.withLock {
            val active = activeStateLocked()
                ?: return@withLock ConfirmationSelection.SkippedNotAuthenticated
            if (active.session.isSubmitting) return@withLock ConfirmationSelection.RejectedSubmitting
            if (
                active.session.step != LinkedEmailVerificationStep.Code ||
                !active.session.canConfirm
            ) {
                return@withLock ConfirmationSelection.RejectedInvalidInput
            }
            operationGeneration += 1
            val operation = VerificationOperation(active.ownerUserId, operationGeneration)
            mutableState.value = active.copy(
                session = LinkedEmailVerificationSessionReducer.confirmationStarted(active.session),
            )
            ConfirmationSelection.Execute(
                operation = operation,
                email = active.session.email.trim(),
                code = active.session.code,
            )
        }
        return when (selection) {
            ConfirmationSelection.SkippedNotAuthenticated ->
                LinkedEmailVerificationConfirmationOutcome.SkippedNotAuthenticated
            ConfirmationSelection.RejectedInvalidInput ->
                LinkedEmailVerificationConfirmationOutcome.RejectedInvalidInput
            ConfirmationSelection.RejectedSubmitting ->
                LinkedEmailVerificationConfirmationOutcome.RejectedSubmitting
            is ConfirmationSelection.Execute -> {
                val status = try {
                    remote.confirm(selection.email, selection.code)
                } catch (error: CancellationException) {
                    clearSubmittingIfCurrent(selection.operation)
                    throw error
                } catch (error: Throwable) {
                    return if (completeConfirmationFailure(
                            selection.operation,
                            LinkedEmailVerificationFailure.ConfirmationFailed,
                        )
                    ) {
                        LinkedEmailVerificationConfirmationOutcome.Failed
                    } else {
                        LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
                    }
                }
                when (status) {
                    // An email that is newly bound and one that was already bound both take the
                    // success path.
                    LinkedEmailConfirmationStatus.Bound,
                    LinkedEmailConfirmationStatus.AlreadyBound,
                    -> completeSuccessfulConfirmation(selection.operation)
                    LinkedEmailConfirmationStatus.InvalidOrExpired ->
                        if (completeConfirmationFailure(
                                selection.operation,
                                LinkedEmailVerificationFailure.InvalidOrExpiredCode,
                            )
                        ) {
                            LinkedEmailVerificationConfirmationOutcome.InvalidOrExpired
                        } else {
                            LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
                        }
                    LinkedEmailConfirmationStatus.Unavailable ->
                        if (completeConfirmationFailure(
                                selection.operation,
                                LinkedEmailVerificationFailure.ConfirmationUnavailable,
                            )
                        ) {
                            LinkedEmailVerificationConfirmationOutcome.Unavailable
                        } else {
                            LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
                        }
                }
            }
        }
    }

    // Currency is checked before each side effect: before the linked-email refresh, between the
    // two refreshes, and again under the lock before finishing. Each refresh runs without the
    // mutex.
    private suspend fun completeSuccessfulConfirmation(
        operation: VerificationOperation,
    ): LinkedEmailVerificationConfirmationOutcome {
        if (!isCurrentOperation(operation)) {
            return LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
        }
        try {
            linkedEmailRuntime.refresh(operation.ownerUserId)
            if (!isCurrentOperation(operation)) {
                return LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
            }
            // This refresh runs only after the linked-email refresh has returned without throwing,
            // so a failure there skips the access snapshot.
            refreshAccessSnapshot(operation.ownerUserId, AccessSnapshotRefreshTrigger.EmailLinked)
        } catch (error: CancellationException) {
            clearSubmittingIfCurrent(operation)
            throw error
        } catch (error: Throwable) {
            return if (completeConfirmationFailure(
                    operation,
                    LinkedEmailVerificationFailure.ConfirmationFailed,
                )
            ) {
                LinkedEmailVerificationConfirmationOutcome.Failed
            } else {
                LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
            }
        }

        // The check is repeated under the same lock as the write, because the owner or generation
        // may have changed since the isCurrentOperation call returned.
        return stateMutex.withLock {
            val active = activeStateLocked()
            if (
                active == null ||
                active.ownerUserId != operation.ownerUserId ||
                operationGeneration != operation.generation
            ) {
                return@withLock LinkedEmailVerificationConfirmationOutcome.DiscardedOwnerChanged
            }
            mutableState.value = active.copy(
                session = LinkedEmailVerificationSessionReducer.finish(),
            )
            LinkedEmailVerificationConfirmationOutcome.Confirmed
        }
    }

    // Returns false without writing when the operation is stale. The time passed to the reducer is
    // taken when the call completes, not when it started.
    private suspend fun completeRequestSuccess(operation: VerificationOperation): Boolean =
        stateMutex.withLock {
            val active = activeStateLocked()
            if (
                active == null ||
                active.ownerUserId != operation.ownerUserId ||
                operationGeneration != operation.generation
            ) {
                return@withLock false
            }
            mutableState.value = active.copy(
                session = LinkedEmailVerificationSessionReducer.requestSucceeded(
                    active.session,
                    now(),
                ),
            )
            true
        }

    private suspend fun completeRequestFailure(operation: VerificationOperation): Boolean =
        stateMutex.withLock {
            // A request failure goes through the same confirmationRejected reducer as a
            // confirmation failure, and only the failure value differs.
            completeFailureLocked(operation, LinkedEmailVerificationFailure.RequestFailed)
        }

    private suspend fun completeConfirmationFailure(
        operation: VerificationOperation,
        failure: LinkedEmailVerificationFailure,
    ): Boolean =
        stateMutex.withLock {
            completeFailureLocked(operation, failure)
        }

    // Only isSubmitting is reset, and the step, email and code are left as they were. A stale or
    // signed-out operation makes this a no-op.
    private suspend fun clearSubmittingIfCurrent(operation: VerificationOperation) {
        stateMutex.withLock {
            val active = activeStateLocked() ?: return@withLock
            if (
                active.ownerUserId != operation.ownerUserId ||
                operationGeneration != operation.generation
            ) {
                return@withLock
            }
            mutableState.value = active.copy(
                session = active.session.copy(isSubmitting = false),
            )
        }
    }

    // Caller must hold stateMutex. Returns true only when the failure was written to the current
    // owner's session.
    private fun completeFailureLocked(
        operation: VerificationOperation,
        failure: LinkedEmailVerificationFailure,
    ): Boolean {
        // activeStateLocked may reconcile and bump the generation itself, which makes the
        // generation comparison below fail.
        val active = activeStateLocked() ?: return false
        if (
            active.ownerUserId != operation.ownerUserId ||
            operationGeneration != operation.generation
        ) {
            return false
        }
        mutableState.value = active.copy(
            session = LinkedEmailVerificationSessionReducer.confirmationRejected(
                active.session,
                failure,
            ),
        )
        return true
    }

    // The answer can be out of date as soon as the lock is released, which is why
    // completeSuccessfulConfirmation checks again before writing.
    private suspend fun isCurrentOperation(operation: VerificationOperation): Boolean =
        stateMutex.withLock {
            val active = activeStateLocked()
            active != null &&
                active.ownerUserId == operation.ownerUserId &&
                operationGeneration == operation.generation
        }

    private suspend fun updateActiveSession(
        transform: (LinkedEmailVerificationSession) -> LinkedEmailVerificationSession,
    ) {
        stateMutex.withLock {
            val active = activeStateLocked() ?: return@withLock
            // The transform runs inside the lock, so it must not suspend or call back into this
            // runtime.
            mutableState.value = active.copy(session = transform(active.session))
        }
    }

    // Every read reconciles first, so it can reset the state to SignedOut or to a fresh session
    // for a new owner as a side effect.
    private fun activeStateLocked(): LinkedEmailVerificationRuntimeState.Active? {
        reconcileAuthenticatedOwnerLocked()
        return mutableState.value as? LinkedEmailVerificationRuntimeState.Active
    }

    private fun reconcileAuthenticatedOwnerLocked() {
        // Any auth state other than Authenticated counts as signed out.
        val ownerUserId = (currentAuthState() as? AuthenticatedSyncState.Authenticated)?.ownerUserId
            ?: run {
                // The generation is bumped only on a real transition into SignedOut, so repeated
                // signed-out checks do not invalidate anything further.
                if (mutableState.value !is LinkedEmailVerificationRuntimeState.SignedOut) {
                    operationGeneration += 1
                    mutableState.value = LinkedEmailVerificationRuntimeState.SignedOut
                }
                return
            }
        val current = mutableState.value as? LinkedEmailVerificationRuntimeState.Active
        // This also triggers when moving from SignedOut to Active. For example, if A is active and
        // auth now reports B, the generation goes up and the session is emptied, so A's pending
        // result no longer matches and is discarded.
        if (current?.ownerUserId != ownerUserId) {
            operationGeneration += 1
            mutableState.value = LinkedEmailVerificationRuntimeState.Active(
                ownerUserId = ownerUserId,
                session = LinkedEmailVerificationSession(),
            )
        }
    }

    // Carries the decision made under the lock out to the unlocked phase. Only Execute leads to a
    // remote call.
    private sealed interface RequestSelection {
        data class Execute(
            val operation: VerificationOperation,
            val email: String,
        ) : RequestSelection

        data object SkippedNotAuthenticated : RequestSelection

        data object RejectedInvalidInput : RequestSelection

        data object RejectedSubmitting : RequestSelection

        data object RejectedCooldownActive : RequestSelection
    }

    // Mirrors RequestSelection but without a cooldown case, and Execute also carries the code.
    private sealed interface ConfirmationSelection {
        data class Execute(
            val operation: VerificationOperation,
            val email: String,
            val code: String,
        ) : ConfirmationSelection

        data object SkippedNotAuthenticated : ConfirmationSelection

        data object RejectedInvalidInput : ConfirmationSelection

        data object RejectedSubmitting : ConfirmationSelection
    }

    // Identifies one remote call. Its result is applied only while the active owner and
    // operationGeneration both still equal these values.
    private data class VerificationOperation(
        val ownerUserId: UUID,
        val generation: Long,
    )
}
