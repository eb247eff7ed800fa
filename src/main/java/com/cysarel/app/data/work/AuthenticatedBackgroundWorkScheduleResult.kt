/*
 * Outcome of one scheduling attempt: skipped when signed out, or enqueued with the owner's id.
 */
package com.cysarel.app.data.work

import java.util.UUID

sealed interface AuthenticatedBackgroundWorkScheduleResult {
    data object SkippedNotAuthenticated : AuthenticatedBackgroundWorkScheduleResult

    data class Enqueued(
        val ownerUserId: UUID,
    ) : AuthenticatedBackgroundWorkScheduleResult
}
