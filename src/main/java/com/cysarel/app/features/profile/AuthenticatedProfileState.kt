/*
 * A closed set of states for an authenticated profile, in which every state except Initial and
 * SignedOut carries the owning user's UUID.
 */
package com.cysarel.app.features.profile

import com.cysarel.app.domain.profile.LocalProfile
import java.util.UUID

sealed interface AuthenticatedProfileState {
    data object Initial : AuthenticatedProfileState
    data object SignedOut : AuthenticatedProfileState
    data class Loading(val ownerUserId: UUID) : AuthenticatedProfileState
    data class Ready(
        val ownerUserId: UUID,
        val profile: LocalProfile,
        val syncStatus: AuthenticatedProfileSyncStatus,
    ) : AuthenticatedProfileState
    /**
     * Unlike Ready, the owner is known here but there is no LocalProfile to hold.
     */
    data class Missing(val ownerUserId: UUID) : AuthenticatedProfileState
}
