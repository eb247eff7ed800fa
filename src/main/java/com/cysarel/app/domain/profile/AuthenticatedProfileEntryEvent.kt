/*
 * Events fed to AuthenticatedProfileEntryReducer. Session events start or end a session.
 * Profile-result events carry the owning user id, which the reducer checks against the current
 * state's owner.
 */
package com.cysarel.app.domain.profile

import java.util.UUID

sealed interface AuthenticatedProfileEntryEvent {
    data class OAuthAuthenticated(val ownerUserId: UUID) : AuthenticatedProfileEntryEvent
    data class SessionRestored(val ownerUserId: UUID) : AuthenticatedProfileEntryEvent
    data class ProfileResolved(val ownerUserId: UUID, val profile: LocalProfile) : AuthenticatedProfileEntryEvent
    data class ProfileMissing(val ownerUserId: UUID) : AuthenticatedProfileEntryEvent
    /**
     * A null profile, or one whose id differs from ownerUserId, makes the reducer report
     * SyncFailed rather than a local fallback.
     */
    data class ProfileSyncFailed(
        val ownerUserId: UUID,
        val profile: LocalProfile?,
        val reason: String,
    ) : AuthenticatedProfileEntryEvent
    data class SessionExpired(val reason: String) : AuthenticatedProfileEntryEvent
    data object SignedOut : AuthenticatedProfileEntryEvent
}
