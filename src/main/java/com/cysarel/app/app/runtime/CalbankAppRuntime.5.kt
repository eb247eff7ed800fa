package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedProfileEntryRuntime
import com.cysarel.app.app.lifecycle.SessionRestorePlaceholderCoordinator
import com.cysarel.app.app.lifecycle.SessionRestoreSideEffectRunner
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runtime that coordinates the app's authenticated state.
class CalbankAppRuntime(
    private val appScope: CoroutineScope,
    internal val localDataGraph: CalbankLocalDataGraph?,
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    private val authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime?,
    internal val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    private val authenticatedProfileEntryRuntime: AuthenticatedProfileEntryRuntime?,
    private val sessionRestorePlaceholderCoordinator: SessionRestorePlaceholderCoordinator,
    internal val appLogger: AppLogger,
    private val healthConnectStore: HealthConnectStore?,
) {
    // Restores a persisted session: activates the owner, prepares the initial meal sync,
    // preloads the day timeline and starts the side effects that follow a restore.
    internal suspend fun handleSessionRestore(source: AuthenticatedProfileEntrySource) {
        val persistedOwnerUserId = authSessionRuntime?.persistedOwnerUserId
        // A null owner id is passed through as null when no session is persisted.
        healthConnectStore?.activateOwner(persistedOwnerUserId?.toString())
        // A restored session without a stored meal sync cursor needs an initial meal sync.
        val shouldDeferInitialMealSync = source == AuthenticatedProfileEntrySource.RestoredSession &&
            persistedOwnerUserId != null &&
            localDataGraph?.database?.mealSyncDao()?.cursorFor(persistedOwnerUserId) == null
        // This is null unless the sync was deferred, so every later cancel call is a no-op for
        // other sources.
        val deferredInitialMealSyncRuntime = authenticatedRemoteSyncRuntime?.takeIf { shouldDeferInitialMealSync }
        deferredInitialMealSyncRuntime?.beginInitialMealSync()
        if (persistedOwnerUserId != null) {
            authenticatedRemoteSyncRuntime?.accessSnapshotRuntime?.hydrate(persistedOwnerUserId)
        }
        try {
            val timelines = prewarmMyDayTimeline(persistedOwnerUserId)
            val profileEntryRuntime = authenticatedProfileEntryRuntime
            if (profileEntryRuntime == null) {
                // With no profile entry runtime, the initial route is marked resolved here, since
                // nothing else would resolve it.
                sessionRestorePlaceholderCoordinator.markInitialRouteResolved()
            } else {
                val initialProfileState = profileEntryRuntime.resolve(
                    source = source,
                    keepLocalFallbackOnSyncFailure = source != AuthenticatedProfileEntrySource.RestoredSession,
                )
                if (
                    source == AuthenticatedProfileEntrySource.RestoredSession &&
                    (
                        initialProfileState is AuthenticatedProfileEntryState.Ready ||
                            initialProfileState is AuthenticatedProfileEntryState.LocalFallback
                        )
                ) {
                    // A restored session that resolved to Ready or LocalFallback gets a second
                    // resolve in the background, keeping local data if sync fails. The initial
                    // meal sync is cancelled only once that resolve ends, even if it fails or is
                    // cancelled.
                    appScope.launch {
                        try {
                            profileEntryRuntime.resolve(
                                source = AuthenticatedProfileEntrySource.RestoredSession,
                                keepLocalFallbackOnSyncFailure = true,
                            )
                        } finally {
                            deferredInitialMealSyncRuntime?.cancelInitialMealSync()
                        }
                    }
                } else {
                    // No background resolve follows on this path, so the initial meal sync is
                    // cancelled right away.
                    deferredInitialMealSyncRuntime?.cancelInitialMealSync()
                }
            }
            // Image preload runs in the app scope so restore does not wait for it.
            appScope.launch {
                preloadMyDayBootstrapImages(timelines)
            }
        } catch (throwable: Throwable) {
            // Any failure in prewarming or profile resolution cancels the pending initial meal
            // sync, so it is not left open, and is then rethrown to the caller.
            deferredInitialMealSyncRuntime?.cancelInitialMealSync()
            throw throwable
        }
        // These side effects run only if the block above completed without throwing.
        SessionRestoreSideEffectRunner(
            { },
            { authenticatedDeviceActivityCoordinator?.onSessionRestored() },
            { authenticatedAccountDeletionStatusRecovery?.onSessionRestored() },
            { authenticatedAnalysisJobRecovery?.onSessionRestored() },
            { authenticatedRecipeVisionJobRecovery?.onSessionRestored() },
            appLogger,
        ).run()
        authenticatedLinkedEmailVerificationRuntime?.handleAuthenticatedStateChanged()
        authenticatedBackgroundWorkScheduler?.schedule()
    }
}
