/*
 * Holds the work run when the app comes to the foreground. The object only forwards to the
 * app-update runtime. The class reschedules recovery for pending food deletions, checks the
 * authenticated session, and then notifies email verification, Health Connect and background work
 * scheduling. Each runtime part is optional and skipped when null.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.PendingFoodDeletionStore
import com.cysarel.app.data.work.PendingFoodDeletionWorker
import com.cysarel.app.domain.auth.LocalAuthSessionState

object CalbankAppRuntimeLifecycleAppUpdateForeground {
    suspend fun lifecycleForeground(runtime: CalbankAppRuntime) {
        runtime.appUpdateRuntime?.onAppForeground()
    }
}


internal class CalbankAppRuntimeLifecycleForeground(
    private val runtime: CalbankAppRuntime,
) {

    suspend operator fun invoke() {
        val local = runtime.localDataGraph
        // With no local data graph there is no application context for reading the pending queue,
        // so rescheduling is skipped.
        if (local != null) {
            // Reschedules recovery for every deletion still held in the local pending queue.
            PendingFoodDeletionStore(local.applicationContext).all().forEach { deletion ->
                PendingFoodDeletionWorker.schedule(
                    context = local.applicationContext,
                    id = deletion.id,
                    recoveryAt = deletion.recoveryAt,
                )
            }
        }

        val authenticated = runtime.authenticatedForegroundLifecycle
        if (authenticated != null) {
            // The session state is checked at the current time. Only ReauthenticationRequired
            // leads to a request, which carries its reason, and any other state is ignored.
            val state = authenticated.onForeground(java.time.Instant.now())
            if (state is LocalAuthSessionState.ReauthenticationRequired) runtime.requestReauthentication(state.reason)
        }
        // These three calls run whatever the session check returned, even after reauthentication
        // was requested.
        runtime.authenticatedLinkedEmailVerificationRuntime?.onAppForeground()
        runtime.healthConnectStore?.refreshPlatformState()
        runtime.authenticatedBackgroundWorkScheduler?.schedule()
    }
}
