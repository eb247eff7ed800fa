/*
 * Coordinates refreshes of a user's access snapshot in response to hints, using the injected
 * runtime and the current authentication state. Denied and quota hints each launch a single
 * refresh, while an unavailable hint starts one background recovery task that retries on a delay
 * schedule. The lock-guarded active owner id and recovery job are shared by every path. A recovery
 * task is cancelled when the owner changes, on sign-out, or after a successful refresh.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.access.AccessSnapshotRefreshHint
import com.cysarel.app.domain.access.AccessSnapshotRefreshOutcome
import com.cysarel.app.domain.access.AccessSnapshotRefreshTrigger
import com.cysarel.app.domain.access.AccessSnapshotRuntime
import java.time.Clock
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The sleeper and delay list are injectable, so waits between recovery attempts can be replaced
 * without real time passing.
 */
class AccessSnapshotRefreshCoordinator(
    private val accessSnapshotRuntime: AccessSnapshotRuntime,
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val appScope: CoroutineScope,
    private val clock: Clock = Clock.systemUTC(),
    private val sleeper: suspend (Duration) -> Unit = { delay(it.toMillis()) },
    private val unavailableRetryDelays: List<Duration> = DEFAULT_UNAVAILABLE_RETRY_DELAYS,
) {
    // Guards activeOwnerUserId and unavailableRetryTask; every read and write of either happens
    // inside synchronized(taskLock).
    private val taskLock = Any()
    private var activeOwnerUserId: UUID? = null
    private var unavailableRetryTask: Job? = null

    init {
        // An empty list passes this check, and recovery then makes only its first refresh attempt.
        require(unavailableRetryDelays.all { !it.isNegative && !it.isZero }) {
            "Access unavailable retry delays must be positive."
        }
    }

    fun request(
        ownerUserId: UUID,
        hint: AccessSnapshotRefreshHint,
    ) {
        val authState = currentAuthState() as? AuthenticatedSyncState.Authenticated
        // Hints for a user who is not the currently authenticated owner, including when nobody is
        // signed in, are dropped.
        if (authState?.ownerUserId != ownerUserId) return

        when (hint) {
            AccessSnapshotRefreshHint.AccessUnavailable -> {
                startUnavailableRecovery(ownerUserId)
            }
            AccessSnapshotRefreshHint.AccessDenied,
            AccessSnapshotRefreshHint.QuotaExceeded,
            -> {
                appScope.launch {
                    // The auth check is repeated because the state can change between the request
                    // and when the launched coroutine runs.
                    if (isAuthenticatedOwner(ownerUserId)) {
                        refresh(
                            ownerUserId = ownerUserId,
                            trigger = hint.toRefreshTrigger(),
                        )
                    }
                }
            }
        }
    }

    suspend fun refresh(
        ownerUserId: UUID,
        trigger: AccessSnapshotRefreshTrigger,
    ): AccessSnapshotRefreshOutcome {
        // Switching to a different owner cancels any recovery still running for the previous one.
        activateOwner(ownerUserId)

        val outcome = accessSnapshotRuntime.refresh(
            ownerUserId = ownerUserId,
            trigger = trigger,
            now = clock.instant(),
        )
        if (outcome is AccessSnapshotRefreshOutcome.Refreshed) {
            // The caller's own Job is excluded so that a caller running as the recovery task does
            // not cancel itself.
            cancelUnavailableRecovery(currentCoroutineContext()[Job])
        }
        return outcome
    }

    fun activateOwner(ownerUserId: UUID) {
        val supersededRecovery = synchronized(taskLock) {
            // This return exits activateOwner, so an unchanged owner leaves the running recovery
            // untouched.
            if (activeOwnerUserId == ownerUserId) return

            activeOwnerUserId = ownerUserId
            unavailableRetryTask.also {
                unavailableRetryTask = null
            }
        }
        // Cancel is called outside the lock, so no job code runs while taskLock is held.
        supersededRecovery?.cancel()
    }

    suspend fun handleSignedOut() {
        // Recovery is cancelled before the owner is cleared, and both happen before the runtime is
        // told about the sign-out.
        cancelUnavailableRecovery()
        synchronized(taskLock) {
            activeOwnerUserId = null
        }
        accessSnapshotRuntime.markSignedOut()
    }

    suspend fun handleExplicitSignOut(ownerUserId: UUID) {
        cancelUnavailableRecovery()
        synchronized(taskLock) {
            activeOwnerUserId = null
        }
        accessSnapshotRuntime.handleExplicitSignOut(ownerUserId)
    }

    private fun startUnavailableRecovery(ownerUserId: UUID) {
        var previousRecovery: Job? = null
        val job = synchronized(taskLock) {
            // A new owner detaches the old recovery, so the check below cannot mistake it for this
            // owner's task.
            if (activeOwnerUserId != ownerUserId) {
                activeOwnerUserId = ownerUserId
                previousRecovery = unavailableRetryTask
                unavailableRetryTask = null
            }
            // A repeated unavailable hint while recovery is still running does nothing; a
            // completed job is replaced.
            if (unavailableRetryTask?.isCompleted == false) return
            // LAZY start lets the job be recorded as the current task and the superseded recovery
            // be cancelled before any refresh runs.
            appScope.launch(start = CoroutineStart.LAZY) {
                runUnavailableRecovery(ownerUserId)
            }.also {
                unavailableRetryTask = it
            }
        }
        previousRecovery?.cancel()
        job.start()
    }

    // Refreshes once, then retries after each configured delay while the refresh keeps failing
    // and the owner is still the signed-in, active one.
    private suspend fun runUnavailableRecovery(ownerUserId: UUID) {
        val recoveryJob = currentCoroutineContext()[Job]
        try {
            if (!isCurrentOwner(ownerUserId)) return

            var outcome = accessSnapshotRuntime.refresh(
                ownerUserId = ownerUserId,
                trigger = AccessSnapshotRefreshTrigger.AccessUnavailable,
                now = clock.instant(),
            )
            // Any outcome other than Failed ends recovery, including refreshes the runtime did not
            // complete as Refreshed.
            if (outcome !is AccessSnapshotRefreshOutcome.Failed) return

            // With the default delays, attempts happen at about 0, 2, 6 and 14 seconds, giving
            // four refreshes before recovery gives up.
            for (delay in unavailableRetryDelays) {
                sleeper(delay)
                // Cancellation, sign-out or an owner switch during the wait stops recovery before
                // another refresh is made.
                if (!currentCoroutineContext().isActive || !isCurrentOwner(ownerUserId)) return

                outcome = accessSnapshotRuntime.refresh(
                    ownerUserId = ownerUserId,
                    trigger = AccessSnapshotRefreshTrigger.AccessUnavailable,
                    now = clock.instant(),
                )
                if (outcome !is AccessSnapshotRefreshOutcome.Failed) return
            }
        } finally {
            synchronized(taskLock) {
                // The field is cleared only if it still holds this job, so a newer recovery that
                // replaced it is kept.
                if (unavailableRetryTask === recoveryJob) {
                    unavailableRetryTask = null
                }
            }
        }
    }

    private fun isCurrentOwner(ownerUserId: UUID): Boolean {
        if (!isAuthenticatedOwner(ownerUserId)) return false
        // Both must match, so a still-authenticated user whose recovery was superseded by another
        // owner stops retrying.
        return synchronized(taskLock) { activeOwnerUserId == ownerUserId }
    }

    private fun isAuthenticatedOwner(ownerUserId: UUID): Boolean {
        val authState = currentAuthState() as? AuthenticatedSyncState.Authenticated
        return authState?.ownerUserId == ownerUserId
    }

    private fun cancelUnavailableRecovery(excluding: Job? = null) {
        // The task is detached under the lock and cancelled after release, which keeps
        // cancellation outside taskLock.
        val recoveryTask = synchronized(taskLock) {
            val task = unavailableRetryTask
            if (task != null && task !== excluding) {
                unavailableRetryTask = null
                task
            } else {
                null
            }
        }
        recoveryTask?.cancel()
    }

    private fun AccessSnapshotRefreshHint.toRefreshTrigger(): AccessSnapshotRefreshTrigger = when (this) {
        AccessSnapshotRefreshHint.AccessDenied -> AccessSnapshotRefreshTrigger.AccessDenied
        AccessSnapshotRefreshHint.AccessUnavailable -> AccessSnapshotRefreshTrigger.AccessUnavailable
        AccessSnapshotRefreshHint.QuotaExceeded -> AccessSnapshotRefreshTrigger.QuotaExceeded
    }

    companion object {
        val DEFAULT_UNAVAILABLE_RETRY_DELAYS = listOf(
            Duration.ofSeconds(2),
            Duration.ofSeconds(4),
            Duration.ofSeconds(8),
        )
    }
}
