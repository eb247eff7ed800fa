/*
 * Models the linked-email list as four states: signed out, or loading, ready or failed for one
 * owner's user id, with loading and failure keeping a nullable last known list.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.remote.LinkedEmailRemoteList
import java.util.UUID

/**
 * Owner-scoped runtime list snapshot for the signed-in linked-email surface.
 */
sealed interface LinkedEmailRuntimeState {
    /**
     * Holds no owner id and no list.
     */
    data object SignedOut : LinkedEmailRuntimeState

    data class Loading(
        val ownerUserId: UUID,
        val lastKnown: LinkedEmailRemoteList?,
    ) : LinkedEmailRuntimeState

    data class Ready(
        val ownerUserId: UUID,
        val list: LinkedEmailRemoteList,
    ) : LinkedEmailRuntimeState

    /**
     * Keeps the nullable last known list next to the error rather than dropping it.
     */
    data class Failed(
        val ownerUserId: UUID,
        val lastKnown: LinkedEmailRemoteList?,
        val error: Throwable,
    ) : LinkedEmailRuntimeState
}
