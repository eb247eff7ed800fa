/*
 * Keeps a signed-in session both in persistent storage and in memory, and publishes each change
 * through a state flow. Restore, establish and sign out first touch the store, then pass an event
 * to apply. apply updates the cached snapshot and the in-memory token provider, then asks
 * LocalAuthSessionReducer for the next state. Storage errors become a RefreshFailed state instead
 * of escaping, while cancellation is rethrown. Concurrent refreshes of one refresh token share a
 * single gateway call through a mutex-guarded in-flight record.
 */
package com.cysarel.app.domain.auth

import java.time.Instant
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PersistedAuthSessionRuntime(
    private val store: PersistentAuthSessionStore,
    initialSnapshot: LocalAuthSessionSnapshot? = null,
) : LocalAuthTokenProvider {
    /**
     * Seeded with the same initial snapshot; apply keeps it in step with currentSnapshot.
     */
    private val tokenProvider = InMemoryLocalAuthTokenProvider(initialSnapshot)
    /**
     * Starts as Restoring even when an initial snapshot is given, and stays so until apply runs or
     * a storage error is recorded.
     */
    private val mutableState = MutableStateFlow<LocalAuthSessionState>(LocalAuthSessionState.Restoring)
    private val refreshMutex = Mutex()
    /**
     * Read and written only while holding refreshMutex.
     */
    private var inFlightRefresh: InFlightRefresh? = null

    /**
     * Volatile so lock-free readers on other threads see the latest snapshot.
     */
    @Volatile
    private var currentSnapshot: LocalAuthSessionSnapshot? = initialSnapshot

    val state: StateFlow<LocalAuthSessionState> = mutableState.asStateFlow()
    val persistedSession: LocalAuthSessionSnapshot?
        get() = currentSnapshot
    /**
     * Null when there is no snapshot, no subject id, or the id is not a valid UUID string.
     */
    val persistedOwnerUserId: UUID?
        get() = currentSnapshot?.subjectId?.let {
            runCatching { UUID.fromString(it) }.getOrNull()
        }

    /**
     * A failed read leaves the snapshot and tokens unchanged; only the published state becomes
     * RefreshFailed.
     */
    suspend fun restore(now: Instant): LocalAuthSessionState {
        return try {
            val snapshot = store.read()
            apply(LocalAuthSessionEvent.Restore(snapshot), now)
        } catch (error: Exception) {
            // Catching Exception also catches coroutine cancellation, so it is rethrown rather
            // than turned into a failure state.
            if (error is CancellationException) throw error
            mutableState.value = LocalAuthSessionState.RefreshFailed(
                storageReason(error),
            )
            mutableState.value
        }
    }

    suspend fun establish(
        snapshot: LocalAuthSessionSnapshot,
        now: Instant,
    ): LocalAuthSessionState {
        return try {
            // Writing before apply means memory only moves once storage succeeds; if the write
            // throws, the previous session stays active.
            store.write(snapshot)
            apply(LocalAuthSessionEvent.Established(snapshot), now)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            mutableState.value = LocalAuthSessionState.RefreshFailed(
                storageReason(error),
            )
            mutableState.value
        }
    }

    suspend fun signOut(now: Instant): LocalAuthSessionState {
        return try {
            // If clearing storage fails, the in-memory tokens are kept, so memory never runs ahead
            // of storage.
            store.clear()
            apply(LocalAuthSessionEvent.SignOut, now)
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            mutableState.value = LocalAuthSessionState.RefreshFailed(
                storageReason(error),
            )
            mutableState.value
        }
    }

    suspend fun refresh(
        gateway: AuthSessionRefreshGateway,
        now: Instant,
    ): LocalAuthSessionState {
        // Without a refresh token, the gateway is not called and no in-flight record is created.
        val refreshToken = currentSnapshot?.refreshToken
            ?: return apply(LocalAuthSessionEvent.RefreshFailed("No refresh token is available."), now)

        // Concurrent refreshes of the same token wait on the first caller's result.
        val ownership = refreshMutex.withLock {
            val current = inFlightRefresh
            // Callers only wait when the token matches; a different token replaces the record and
            // starts its own refresh.
            if (current != null && current.refreshToken == refreshToken) {
                RefreshOwnership.Waiter(current)
            } else {
                val ownedRefresh = InFlightRefresh(refreshToken, CompletableDeferred())
                inFlightRefresh = ownedRefresh
                RefreshOwnership.Owner(ownedRefresh)
            }
        }
        // A waiter returns whatever the owner produced; if the owner was cancelled, await throws
        // that cancellation here.
        val deferred = when (ownership) {
            is RefreshOwnership.Waiter -> return ownership.refresh.result.await()
            is RefreshOwnership.Owner -> ownership.refresh
        }

        return try {
            val result = try {
                val snapshot = gateway.refresh(refreshToken)
                // A gateway snapshot with a null refresh token keeps the old one, so the next
                // refresh still has a token. establish may return RefreshFailed if storage fails.
                establish(
                    snapshot = snapshot.copy(refreshToken = snapshot.refreshToken ?: refreshToken),
                    now = now,
                )
            } catch (error: Exception) {
                if (error is CancellationException) {
                    // Completing exceptionally keeps waiters from suspending forever on a
                    // cancelled owner.
                    deferred.result.completeExceptionally(error)
                    throw error
                }
                // These events leave the snapshot and tokens as they were; only the published
                // state changes.
                apply(
                    when (error) {
                        is AuthSessionReauthenticationRequiredException -> {
                            LocalAuthSessionEvent.ReauthenticationRequired(
                                error.message ?: "The saved session requires sign-in again.",
                            )
                        }

                        else -> LocalAuthSessionEvent.RefreshFailed(error.message ?: error::class.simpleName.orEmpty())
                    },
                    now = now,
                )
            }
            deferred.result.complete(result)
            result
        } finally {
            // NonCancellable lets the cleanup take the mutex even when the caller is already
            // cancelled.
            withContext(NonCancellable) {
                refreshMutex.withLock {
                    // Identity check: clear the record only if it is still this owner's, since a
                    // refresh for another token may have replaced it.
                    if (inFlightRefresh === deferred) {
                        inFlightRefresh = null
                    }
                }
            }
        }
    }

    suspend fun refreshIfExpired(
        gateway: AuthSessionRefreshGateway?,
        now: Instant,
    ): LocalAuthSessionState {
        val snapshot = currentSnapshot ?: return mutableState.value
        if (!snapshot.isExpiredAt(now)) return mutableState.value
        // Re-applying the same snapshot reruns the reducer with now, so the state reflects expiry
        // even when no gateway is given.
        apply(LocalAuthSessionEvent.Restore(snapshot), now)
        return if (gateway == null) {
            mutableState.value
        } else {
            refresh(gateway, now)
        }
    }

    suspend fun signOut(
        gateway: RemoteAuthSignOutGateway,
        now: Instant,
    ): RemoteSignOutResult {
        // A remote failure is only reported; local sign-out still runs below.
        var remoteFailureReason: String? = null
        currentSnapshot?.accessToken?.let { accessToken ->
            try {
                gateway.signOut(accessToken)
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                remoteFailureReason = error.message ?: error::class.simpleName.orEmpty()
            }
        }
        val state = signOut(now)
        return RemoteSignOutResult(state, remoteFailureReason)
    }

    /**
     * Answers from memory only and never reads the store.
     */
    override fun tokenAt(now: Instant): LocalAuthTokenResult = tokenProvider.tokenAt(now)

    private fun apply(
        event: LocalAuthSessionEvent,
        now: Instant,
    ): LocalAuthSessionState {
        // Only Restore, Established and SignOut change the snapshot and the token provider.
        when (event) {
            is LocalAuthSessionEvent.Restore -> {
                currentSnapshot = event.snapshot
                if (event.snapshot == null) {
                    tokenProvider.clear()
                } else {
                    tokenProvider.replace(event.snapshot)
                }
            }

            is LocalAuthSessionEvent.Established -> {
                currentSnapshot = event.snapshot
                tokenProvider.replace(event.snapshot)
            }

            LocalAuthSessionEvent.SignOut -> {
                currentSnapshot = null
                tokenProvider.clear()
            }

            is LocalAuthSessionEvent.RefreshFailed,
            is LocalAuthSessionEvent.ReauthenticationRequired,
            -> Unit
        }
        // The reducer sees only the event and the time, not the previous state.
        val next = LocalAuthSessionReducer.reduce(event, now)
        mutableState.value = next
        return next
    }

    private fun storageReason(error: Exception): String =
        "Session storage unavailable: ${error.message ?: error::class.simpleName}"

    /**
     * Compared by identity at cleanup, because two records for the same token would be equal as
     * data.
     */
    private data class InFlightRefresh(
        val refreshToken: String,
        val result: CompletableDeferred<LocalAuthSessionState>,
    )

    /**
     * An Owner must call the gateway and complete the deferred; a Waiter only awaits it.
     */
    private sealed interface RefreshOwnership {
        val refresh: InFlightRefresh

        data class Owner(override val refresh: InFlightRefresh) : RefreshOwnership

        data class Waiter(override val refresh: InFlightRefresh) : RefreshOwnership
    }
}
