/*
 * Turns each entry event and the current AuthenticatedProfileEntryState into the next state.
 * Session events (OAuth, restore, expiry, sign-out) replace the state outright. Profile-result
 * events are first checked against the current state's owner, so a result for a different user
 * becomes SyncFailed. Matching profiles are graded by the shared ProfileCompletionEvaluator to
 * choose Ready, LocalFallback or SetupRequired. The object's only member state is that evaluator,
 * which both resolve paths reuse.
 */
package com.cysarel.app.domain.profile

import java.util.UUID

object AuthenticatedProfileEntryReducer {
    private val completionEvaluator = ProfileCompletionEvaluator()

    /**
     * Returns a new state for every event; the error() calls sit in branches that the earlier
     * checks make unreachable.
     */
    fun reduce(
        current: AuthenticatedProfileEntryState,
        event: AuthenticatedProfileEntryEvent,
    ): AuthenticatedProfileEntryState {
        val expectedOwner = expectedOwner(current)
        val eventOwner = event.ownerUserIdOrNull()
        // Only profile results are owner-checked, because they can arrive after the session that
        // requested them has changed.
        if (event is AuthenticatedProfileEntryEvent.ProfileResolved ||
            event is AuthenticatedProfileEntryEvent.ProfileMissing ||
            event is AuthenticatedProfileEntryEvent.ProfileSyncFailed
        ) {
            // Example: with current Loading(A), a ProfileMissing for A passes and a
            // ProfileResolved for B fails. When current is SignedOut, expectedOwner is null, so a
            // result for any user is accepted.
            if (expectedOwner == null || eventOwner == null || expectedOwner == eventOwner) {
                return when (event) {
                    is AuthenticatedProfileEntryEvent.ProfileResolved -> resolveProfile(event.ownerUserId, event.profile)
                    is AuthenticatedProfileEntryEvent.ProfileMissing -> {
                        // With no profile at all, the single placeholder field "profile" stands
                        // for everything missing.
                        AuthenticatedProfileEntryState.SetupRequired(
                            ownerUserId = event.ownerUserId,
                            profile = null,
                            missingFields = setOf("profile"),
                        )
                    }
                    is AuthenticatedProfileEntryEvent.ProfileSyncFailed -> resolveSyncFailure(event)
                    else -> error("Unexpected profile-result event.")
                }
            }
            // Reached only when both owners are non-null and differ. The state keeps the current
            // session's owner, not the event's.
            return AuthenticatedProfileEntryState.SyncFailed(
                ownerUserId = expectedOwner,
                reason = "Profile result belongs to a different authenticated session.",
            )
        }

        // Session events skip the owner check, so they replace the state even while another user's
        // profile is loading.
        return when (event) {
            is AuthenticatedProfileEntryEvent.OAuthAuthenticated -> {
                AuthenticatedProfileEntryState.Loading(
                    ownerUserId = event.ownerUserId,
                    source = AuthenticatedProfileEntrySource.OAuthCallback,
                )
            }
            is AuthenticatedProfileEntryEvent.SessionRestored -> {
                AuthenticatedProfileEntryState.Loading(
                    ownerUserId = event.ownerUserId,
                    source = AuthenticatedProfileEntrySource.RestoredSession,
                )
            }
            is AuthenticatedProfileEntryEvent.ProfileResolved,
            is AuthenticatedProfileEntryEvent.ProfileMissing,
            is AuthenticatedProfileEntryEvent.ProfileSyncFailed -> {
                // Unreachable because the branch above returns for these three events; the case
                // keeps the when exhaustive over the sealed interface.
                error("Unexpected terminal profile-result event.")
            }
            is AuthenticatedProfileEntryEvent.SessionExpired -> {
                AuthenticatedProfileEntryState.SessionExpired(event.reason)
            }
            AuthenticatedProfileEntryEvent.SignedOut -> AuthenticatedProfileEntryState.SignedOut
        }
    }

    private fun resolveProfile(
        ownerUserId: UUID,
        profile: LocalProfile,
    ): AuthenticatedProfileEntryState {
        // profile.id is a String, so the UUID is compared in its lowercase toString form; an id in
        // any other spelling counts as a different owner.
        if (profile.id != ownerUserId.toString()) {
            return AuthenticatedProfileEntryState.SyncFailed(
                ownerUserId = ownerUserId,
                reason = "Profile owner does not match the authenticated session.",
            )
        }
        // When the profile is incomplete, the evaluator's missingFields are passed on so setup
        // knows what to ask for.
        val completion = completionEvaluator.status(profile)
        return if (completion.isComplete) {
            AuthenticatedProfileEntryState.Ready(
                ownerUserId = ownerUserId,
                profile = profile,
            )
        } else {
            AuthenticatedProfileEntryState.SetupRequired(
                ownerUserId = ownerUserId,
                profile = profile,
                missingFields = completion.missingFields,
            )
        }
    }

    private fun resolveSyncFailure(
        event: AuthenticatedProfileEntryEvent.ProfileSyncFailed,
    ): AuthenticatedProfileEntryState {
        val profile = event.profile
        // Without a matching local profile there is nothing to fall back on, so the failure reason
        // is surfaced as SyncFailed.
        if (profile == null || profile.id != event.ownerUserId.toString()) {
            return AuthenticatedProfileEntryState.SyncFailed(
                ownerUserId = event.ownerUserId,
                reason = event.reason,
            )
        }

        // A complete local copy lets the user continue in LocalFallback. An incomplete copy still
        // requires setup. Both keep the sync failure reason.
        val completion = completionEvaluator.status(profile)
        return if (completion.isComplete) {
            AuthenticatedProfileEntryState.LocalFallback(
                ownerUserId = event.ownerUserId,
                profile = profile,
                syncFailureReason = event.reason,
            )
        } else {
            AuthenticatedProfileEntryState.SetupRequired(
                ownerUserId = event.ownerUserId,
                profile = profile,
                missingFields = completion.missingFields,
                syncFailureReason = event.reason,
            )
        }
    }

    /**
     * Gives the owner of the current state. States without an active session return null, which
     * lets any profile result through the check in reduce.
     */
    private fun expectedOwner(current: AuthenticatedProfileEntryState): UUID? = when (current) {
        is AuthenticatedProfileEntryState.Loading -> current.ownerUserId
        is AuthenticatedProfileEntryState.Ready -> current.ownerUserId
        is AuthenticatedProfileEntryState.SetupRequired -> current.ownerUserId
        is AuthenticatedProfileEntryState.LocalFallback -> current.ownerUserId
        is AuthenticatedProfileEntryState.SyncFailed -> current.ownerUserId
        AuthenticatedProfileEntryState.SignedOut,
        is AuthenticatedProfileEntryState.SessionExpired,
        is AuthenticatedProfileEntryState.RestoreUnavailable,
        -> null
    }

    /**
     * Used only for the owner comparison; session-ending events carry no user and return null.
     */
    private fun AuthenticatedProfileEntryEvent.ownerUserIdOrNull(): UUID? = when (this) {
        is AuthenticatedProfileEntryEvent.OAuthAuthenticated -> ownerUserId
        is AuthenticatedProfileEntryEvent.SessionRestored -> ownerUserId
        is AuthenticatedProfileEntryEvent.ProfileResolved -> ownerUserId
        is AuthenticatedProfileEntryEvent.ProfileMissing -> ownerUserId
        is AuthenticatedProfileEntryEvent.ProfileSyncFailed -> ownerUserId
        is AuthenticatedProfileEntryEvent.SessionExpired,
        AuthenticatedProfileEntryEvent.SignedOut,
        -> null
    }
}
