/*
 * Represents linked-email verification runtime state as either signed out or an active session.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.domain.profile.LinkedEmailVerificationSession
import java.util.UUID

sealed interface LinkedEmailVerificationRuntimeState {
    data object SignedOut : LinkedEmailVerificationRuntimeState

    /**
     * Ties the verification session to the user ID that owns it.
     */
    data class Active(
        val ownerUserId: UUID,
        val session: LinkedEmailVerificationSession,
    ) : LinkedEmailVerificationRuntimeState
}
