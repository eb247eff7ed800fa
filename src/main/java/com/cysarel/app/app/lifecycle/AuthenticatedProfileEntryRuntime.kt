/*
 * Decides which profile-entry state to show after sign-in or a restored session, reading the
 * current auth state and any locally stored profile for the signed-in owner. resolve may publish
 * an early state from the local profile or from an entry event, then runs a remote sync and
 * publishes a final state, falling back to local data when the sync fails. Most state changes go
 * through AuthenticatedProfileEntryReducer starting from currentState, so the result depends on
 * what was published before. Every publish updates currentState before notifying publishState, and
 * the initial-route callback fires at most once, on the first route reached for a restored
 * session.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.remote.SupabaseSessionRejectedException
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryEvent
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryReducer
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import com.cysarel.app.domain.profile.LocalProfile
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Holds per-instance state across calls, so one instance is meant to serve one sign-in flow;
 * nothing here guards against concurrent resolve calls racing on these fields.
 */
class AuthenticatedProfileEntryRuntime(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val readLocalProfile: suspend (UUID) -> LocalProfile?,
    private val synchronizeAuthenticatedState: suspend () -> Unit,
    private val publishState: (AuthenticatedProfileEntryState) -> Unit,
    private val onSessionRejected: suspend (UUID, SupabaseSessionRejectedException) -> Unit = { _, _ -> },
    private val onInitialRouteResolved: () -> Unit = {},
    private val logger: AppLogger? = null,
) {
    // Reducer input for the next transition; it starts as SignedOut and changes only inside
    // publish.
    private var currentState: AuthenticatedProfileEntryState =
        AuthenticatedProfileEntryState.SignedOut
    // Ensures the very first state is published even when it equals the SignedOut default held in
    // currentState.
    private var hasPublishedState = false
    // Latches after the first restored-session route so onInitialRouteResolved runs only once for
    // this instance.
    private var initialRouteResolved = false

    // Returns the state it published last on each path; with synchronizeRemote false, only a
    // restored session that has a local profile skips the remote sync.
    suspend fun resolve(
        source: AuthenticatedProfileEntrySource,
        synchronizeRemote: Boolean = true,
    ): AuthenticatedProfileEntryState {
        return when (val state = currentAuthState()) {
            is AuthenticatedSyncState.Authenticated -> {
                val ownerUserId = state.ownerUserId
                val cachedProfile = readLocalProfile(ownerUserId)
                // A restored session with a local profile gets a usable route at once, before any
                // network work, so the first screen does not wait for the sync.
                if (
                    source == AuthenticatedProfileEntrySource.RestoredSession &&
                    cachedProfile != null
                ) {
                    val cachedState = AuthenticatedProfileEntryReducer.reduce(
                        current = currentState,
                        event = AuthenticatedProfileEntryEvent.ProfileResolved(ownerUserId, cachedProfile),
                    )
                    publishInitialRoute(source, cachedState)
                    // Without a remote sync, the cached state is the final answer.
                    if (!synchronizeRemote) return cachedState
                } else {
                    // With no cached route available, an entry event is published first so
                    // observers see an in-progress state during the sync.
                    val event = when (source) {
                        AuthenticatedProfileEntrySource.OAuthCallback -> {
                            AuthenticatedProfileEntryEvent.OAuthAuthenticated(ownerUserId)
                        }

                        AuthenticatedProfileEntrySource.RestoredSession -> {
                            AuthenticatedProfileEntryEvent.SessionRestored(ownerUserId)
                        }
                    }
                    // Uses publish rather than publishIfChanged, so this state is always sent, and
                    // it does not resolve the initial route.
                    publish(
                        AuthenticatedProfileEntryReducer.reduce(
                            current = currentState,
                            event = event,
                        ),
                    )
                }

                try {
                    synchronizeAuthenticatedState()
                    // Reads the profile again because the sync may have written a fresh local
                    // copy.
                    val profile = readLocalProfile(ownerUserId)
                    if (profile != null) {
                        publishInitialRoute(
                            source,
                            AuthenticatedProfileEntryReducer.reduce(
                                current = currentState,
                                event = AuthenticatedProfileEntryEvent.ProfileResolved(
                                    ownerUserId = ownerUserId,
                                    profile = profile,
                                ),
                            ),
                        )
                    } else {
                        publishInitialRoute(
                            source,
                            AuthenticatedProfileEntryState.SetupRequired(
                                ownerUserId = ownerUserId,
                                profile = null,
                                missingFields = setOf("profile"),
                            ),
                        )
                    }
                } catch (cause: Throwable) {
                    // Rethrown so a cancelled coroutine stops here instead of being shown as a
                    // sync failure.
                    if (cause is CancellationException) throw cause
                    // Logging is wrapped so a logger failure cannot replace the original error
                    // handling.
                    runCatching {
                        logger?.event(
                            category = AppLogCategory.Profile,
                            level = AppLogLevel.error,
                            operation = "profile-entry",
                            phase = "resolve",
                            result = "failed",
                            diagnostic = cause.toDiagnosticSummary(),
                        )
                    }
                    val remoteFailure = cause as? AuthenticatedRemoteSyncException
                    val rejectedSession = remoteFailure?.sessionRejection()
                    // A rejected session takes priority over every other failure kind and returns
                    // before the checks below.
                    if (remoteFailure != null && rejectedSession != null) {
                        onSessionRejected(ownerUserId, rejectedSession)
                        val reason =
                            "Supabase rejected the current session with HTTP ${rejectedSession.statusCode}."
                        // The profile read after the failure is preferred, and the one read before
                        // the sync is used only when none is stored now.
                        val latestProfile = readLocalProfile(ownerUserId) ?: cachedProfile
                        return if (latestProfile != null) {
                            publishInitialRoute(
                                source,
                                AuthenticatedProfileEntryState.LocalFallback(
                                    ownerUserId = ownerUserId,
                                    profile = latestProfile,
                                    syncFailureReason = reason,
                                ),
                            )
                        } else {
                            publishInitialRoute(
                                source,
                                AuthenticatedProfileEntryState.RestoreUnavailable(reason = reason),
                            )
                        }
                    }

                    // Sync failed only for capabilities other than the profile, so the stored
                    // profile is still trusted for routing.
                    if (remoteFailure != null && !remoteFailure.hasProfileFailure()) {
                        val latestProfile = readLocalProfile(ownerUserId) ?: cachedProfile
                        return if (latestProfile == null) {
                            // Published through publish, not publishInitialRoute, so this path
                            // neither skips unchanged states nor fires the initial-route callback.
                            publish(
                                AuthenticatedProfileEntryReducer.reduce(
                                    current = currentState,
                                    event = AuthenticatedProfileEntryEvent.ProfileMissing(ownerUserId),
                                ),
                            )
                        } else {
                            publishInitialRoute(
                                source,
                                AuthenticatedProfileEntryReducer.reduce(
                                    current = currentState,
                                    event = AuthenticatedProfileEntryEvent.ProfileResolved(
                                        ownerUserId = ownerUserId,
                                        profile = latestProfile,
                                    ),
                                ),
                            )
                        }
                    }

                    // Picks the most specific text; for example, a Profile failure whose error
                    // says "timeout" yields "timeout", while a plain exception with no message
                    // yields its class name, such as "IllegalStateException", or an empty string
                    // if that name is null.
                    val message =
                        (cause.profileFailureReason() ?: cause.message ?: cause::class.simpleName.orEmpty())
                    publishInitialRoute(
                        source,
                        AuthenticatedProfileEntryReducer.reduce(
                            current = currentState,
                            event = AuthenticatedProfileEntryEvent.ProfileSyncFailed(
                                ownerUserId = ownerUserId,
                                profile = cachedProfile,
                                reason = message,
                            ),
                        ),
                    )
                }
            }

            is AuthenticatedSyncState.Unavailable -> {
                val ownerUserId = state.ownerUserId
                if (ownerUserId != null) {
                    // Auth is unavailable but the owner is known, so local data can still give a
                    // route.
                    resolveUnavailableOwner(ownerUserId, state.reason, source)
                } else {
                    publishInitialRoute(
                        source,
                        AuthenticatedProfileEntryState.RestoreUnavailable(reason = state.reason),
                    )
                }
            }

            AuthenticatedSyncState.SignedOut -> publishInitialRoute(
                source,
                AuthenticatedProfileEntryState.SignedOut,
            )

            is AuthenticatedSyncState.InvalidSubject -> {
                // An invalid subject and a still-restoring session both map to RestoreUnavailable,
                // each with a fixed reason.
                publishInitialRoute(
                    source,
                    AuthenticatedProfileEntryState.RestoreUnavailable(
                        reason = "Authenticated session subject is invalid.",
                    ),
                )
            }

            AuthenticatedSyncState.Restoring -> {
                publishInitialRoute(
                    source,
                    AuthenticatedProfileEntryState.RestoreUnavailable(
                        reason = "Authenticated session is still restoring.",
                    ),
                )
            }
        }
    }

    // Gives LocalFallback carrying the unavailability reason when a local profile exists,
    // otherwise RestoreUnavailable with the same reason.
    private suspend fun resolveUnavailableOwner(
        ownerUserId: UUID,
        reason: String,
        source: AuthenticatedProfileEntrySource,
    ): AuthenticatedProfileEntryState {
        val cachedProfile = readLocalProfile(ownerUserId)
        return if (cachedProfile != null) {
            publishInitialRoute(
                source,
                AuthenticatedProfileEntryState.LocalFallback(
                    ownerUserId = ownerUserId,
                    profile = cachedProfile,
                    syncFailureReason = reason,
                ),
            )
        } else {
            publishInitialRoute(
                source,
                AuthenticatedProfileEntryState.RestoreUnavailable(reason = reason),
            )
        }
    }

    // Only the RestoredSession source marks the initial route resolved; OAuthCallback calls
    // publish the state without touching the latch or the callback.
    private fun publishInitialRoute(
        source: AuthenticatedProfileEntrySource,
        state: AuthenticatedProfileEntryState,
    ): AuthenticatedProfileEntryState {
        val published = publishIfChanged(state)
        if (
            source == AuthenticatedProfileEntrySource.RestoredSession &&
            !initialRouteResolved
        ) {
            initialRouteResolved = true
            onInitialRouteResolved()
        }
        return published
    }

    // Returns the given state even when nothing is sent, so if the synced profile reduces to a
    // state equal to the cached one already shown, publishState is not called twice.
    private fun publishIfChanged(
        state: AuthenticatedProfileEntryState,
    ): AuthenticatedProfileEntryState {
        if (!hasPublishedState || state != currentState) publish(state)
        return state
    }

    private fun publish(
        state: AuthenticatedProfileEntryState,
    ): AuthenticatedProfileEntryState {
        // currentState is set before the callback, so a reentrant resolve from inside publishState
        // reduces from the new state.
        currentState = state
        hasPublishedState = true
        publishState(state)
        return state
    }

    // Only an AuthenticatedRemoteSyncException can give a reason, taken from the first failure
    // tagged with the Profile capability; a null error or message gives null.
    private fun Throwable.profileFailureReason(): String? {
        val remoteFailure = this as? AuthenticatedRemoteSyncException ?: return null
        return remoteFailure.failures
            .firstOrNull { it.capability == AuthenticatedRemoteSyncCapability.Profile }
            ?.error
            ?.message
    }

    // True when any failure in the list is tagged Profile, and false for an empty list.
    private fun AuthenticatedRemoteSyncException.hasProfileFailure(): Boolean {
        return failures.any { failure ->
            failure.capability == AuthenticatedRemoteSyncCapability.Profile
        }
    }
}
