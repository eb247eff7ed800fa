/*
 * Publishes one observable access-snapshot state for the current owner, fetching fresh snapshots
 * and falling back to a per-owner cache or to the last known snapshot. Every public method runs
 * under one mutex, so owner switches, throttle bookkeeping and state writes do not interleave.
 * hydrate seeds a Resolving state from the cache, refresh fetches and publishes Ready, and the
 * sign-out methods reset to SignedOut. Cache exceptions are logged and swallowed rather than
 * surfaced to callers.
 */
package com.cysarel.app.domain.access

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary

import java.time.Duration
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccessSnapshotRuntime(
    private val fetcher: AccessSnapshotFetching,
    private val cache: AccessSnapshotCache? = null,
    private val minimumRefreshInterval: Duration = Duration.ofSeconds(12),
    private val logger: AppLogger? = null,
) {
    private val mutableState = MutableStateFlow<AccessSnapshotRuntimeState>(AccessSnapshotRuntimeState.SignedOut)
    private val refreshMutex = Mutex()
    /**
     * Owner the published state belongs to; a refresh naming a different owner counts as an owner
     * change.
     */
    private var activeOwnerUserId: UUID? = null
    /**
     * Time of the last attempted fetch; null means the next refresh is not throttled.
     */
    private var lastRefreshAt: Instant? = null

    val state: StateFlow<AccessSnapshotRuntimeState> = mutableState

    init {
        // Rejects zero and negative intervals, so a throttle window always has positive length.
        require(!minimumRefreshInterval.isNegative && !minimumRefreshInterval.isZero) {
            "Minimum refresh interval must be positive."
        }
    }

    suspend fun hydrate(ownerUserId: UUID?) {
        refreshMutex.withLock {
            activeOwnerUserId = ownerUserId
            // Clearing the timestamp lets the first refresh after hydration fetch at once.
            lastRefreshAt = null
            val cachedSnapshot = try {
                // With no owner or no cache the seed is null, so Resolving carries no last known
                // snapshot.
                ownerUserId?.let { cache?.read(it) }
            } catch (error: Exception) {
                logFailure(
                    stage = "cache-read",
                    error = error,
                )
                null
            }
            mutableState.value = AccessSnapshotRuntimeState.Resolving(lastKnown = cachedSnapshot)
        }
    }

    suspend fun refresh(
        ownerUserId: UUID?,
        trigger: AccessSnapshotRefreshTrigger,
        now: Instant,
    ): AccessSnapshotRefreshOutcome = refreshMutex.withLock {
        val ownerChanged = activeOwnerUserId != ownerUserId
        if (ownerChanged) {
            activeOwnerUserId = ownerUserId
            lastRefreshAt = null
            // Dropping lastKnown keeps the previous owner's snapshot from being shown or reused as
            // a fallback for the new owner.
            mutableState.value = AccessSnapshotRuntimeState.Resolving(lastKnown = null)
        }

        // Throttles only when the trigger does not force a refresh, the owner is unchanged and the
        // last attempt is inside the window; with 12 s, attempts at 0 s and 5 s give Throttled,
        // and one at 12 s fetches.
        if (
            !AccessSnapshotRefreshPolicy.requiresForcedSnapshotRefresh(trigger) &&
            !ownerChanged &&
            isWithinMinimumInterval(now)
        ) {
            return@withLock AccessSnapshotRefreshOutcome.Throttled
        }

        // Set before fetching, so a failed fetch also starts a new throttle window.
        lastRefreshAt = now

        return@withLock try {
            val snapshot = fetcher.fetch()
            mutableState.value = AccessSnapshotRuntimeState.Ready(
                snapshot = snapshot,
                isStale = false,
            )
            try {
                // Runs after Ready is published, so a failing cache write is only logged and the
                // outcome stays Refreshed.
                ownerUserId?.let { cache?.write(ownerUserId = it, snapshot = snapshot) }
            } catch (error: Exception) {
                logFailure(
                    stage = "cache-write",
                    error = error,
                )
            }
            AccessSnapshotRefreshOutcome.Refreshed(snapshot)
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a failed
            // fetch.
            throw error
        } catch (error: Throwable) {
            logFailure(
                stage = "fetch",
                error = error,
            )
            // The fallback is the current Ready snapshot or Resolving's lastKnown; from SignedOut,
            // or with nothing known, the state becomes Resolving with no snapshot.
            val fallbackSnapshot = when (val currentState = mutableState.value) {
                is AccessSnapshotRuntimeState.Ready -> currentState.snapshot
                is AccessSnapshotRuntimeState.Resolving -> currentState.lastKnown
                AccessSnapshotRuntimeState.SignedOut -> null
            }
            mutableState.value = if (fallbackSnapshot != null) {
                AccessSnapshotRuntimeState.Ready(
                    snapshot = fallbackSnapshot,
                    isStale = true,
                )
            } else {
                AccessSnapshotRuntimeState.Resolving(lastKnown = null)
            }
            AccessSnapshotRefreshOutcome.Failed(hasLastKnownSnapshot = fallbackSnapshot != null)
        }
    }

    suspend fun markSignedOut() {
        refreshMutex.withLock {
            activeOwnerUserId = null
            lastRefreshAt = null
            mutableState.value = AccessSnapshotRuntimeState.SignedOut
        }
    }

    suspend fun handleExplicitSignOut(ownerUserId: UUID? = null) {
        refreshMutex.withLock {
            // Falls back to the currently active owner when none is given.
            val targetOwnerUserId = ownerUserId ?: activeOwnerUserId
            try {
                targetOwnerUserId?.let { cache?.clear(it) }
            } catch (error: Exception) {
                // Cancellation is rethrown, yet the finally block still resets the state.
                if (error is CancellationException) throw error
                logFailure(
                    stage = "cache-clear",
                    error = error,
                    level = AppLogLevel.warning,
                )
            } finally {
                // Runs even when clearing the cache throws, so explicit sign-out leaves the
                // runtime SignedOut.
                activeOwnerUserId = null
                lastRefreshAt = null
                mutableState.value = AccessSnapshotRuntimeState.SignedOut
            }
        }
    }

    private fun logFailure(
        stage: String,
        error: Throwable,
        level: AppLogLevel = AppLogLevel.error,
    ) {
        // runCatching keeps a throwing logger from replacing the error being reported or breaking
        // the caller.
        runCatching {
            logger?.event(
                category = AppLogCategory.Backend,
                level = level,
                feature = "access-sync",
                stage = stage,
                result = "failed",
                error = error.toDiagnosticSummary(),
            )
        }
    }

    private fun isWithinMinimumInterval(now: Instant): Boolean {
        val lastRefreshTime = lastRefreshAt ?: return false
        // The window end is exclusive: a refresh exactly one interval after the last attempt is
        // allowed.
        return now.isBefore(lastRefreshTime.plus(minimumRefreshInterval))
    }
}
