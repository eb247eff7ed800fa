/*
 * Ties the Health Connect store's active owner to the auth session state. An authenticated session
 * activates its own subject, and sign-out clears the owner. Expired, refresh-failed and
 * reauthentication states fall back to the persisted session's subject, or to null when nothing is
 * persisted.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectStore

import kotlinx.coroutines.flow.FlowCollector

internal class HealthConnectSessionCollector(
    private val store: HealthConnectStore,
    private val authRuntime: PersistedAuthSessionRuntime,
) : FlowCollector<LocalAuthSessionState> {
    override suspend fun emit(value: LocalAuthSessionState) {
        when (value) {
            is LocalAuthSessionState.Authenticated -> store.activateOwner(value.session.subjectId)
            LocalAuthSessionState.SignedOut -> store.activateOwner(null)
            // Restoring leaves the current owner unchanged until a settled state arrives.
            LocalAuthSessionState.Restoring -> Unit
            is LocalAuthSessionState.Expired,
            is LocalAuthSessionState.RefreshFailed,
            is LocalAuthSessionState.ReauthenticationRequired,
            -> store.activateOwner(authRuntime.persistedSession?.subjectId)
        }
    }
}
