package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AuthenticatedRemoteSyncException
import com.cysarel.app.app.lifecycle.ExplicitSignOutLifecycle
import com.cysarel.app.app.lifecycle.ExplicitSignOutResult
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CalbankAppRuntime(
    private val userSettingsStore: UserSettingsStore,
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    private val authenticatedCatalogFavoritesSyncRuntime: AuthenticatedCatalogFavoritesSyncRuntime?,
    private val profileBootstrapCoordinator: ProfileBootstrapCoordinator?,
    private val databaseFileRepairRiemannPausedBridge: DatabaseFileRepairRiemannPausedBridge?,
    private val riemannPausedFlowStore: RiemannPausedFlowStore?,
    private val entryPreferencesStore: EntryPreferencesStore?,
    private val startupSignInGate: StartupSignInGate?,
    private val offlineReadabilityRuntime: OfflineReadabilityRuntime?,
    private val mealEditorEntrySelectionRuntime: MealEditorEntrySelectionRuntime?,
) {
    private val catalogFavoritesLocalCache: CatalogFavoritesLocalCache? =
        authenticatedCatalogFavoritesSyncRuntime?.catalogFavoritesLocalCache

    /**
     * Null when there is no guest workspace runtime, and explicitSignOut then returns null.
     */
    private val explicitSignOutLifecycle: ExplicitSignOutLifecycle? =
        authenticatedGuestWorkspaceFlowRuntime?.let { workspace ->
            ExplicitSignOutLifecycle(
                authSessionRuntime = authSessionRuntime,
                onAuthenticatedLocalWorkspaceCleared = workspace::clearAuthenticatedLocalWorkspace,
            )
        }

    /**
     * Runs the sync in appScope, so it outlives the caller. The result always reaches onResult on
     * the main thread.
     */
    fun syncAuthenticatedRemoteState(onResult: (String) -> Unit) {
        appScope.launch {
            val result = syncAuthenticatedRemoteState()
            // immediate skips a second dispatch when this is already running on the main thread.
            withContext(Dispatchers.Main.immediate) {
                deliverSyncResult(
                    deliverResult = onResult,
                    result = result,
                )
            }
        }
    }

    /**
     * Same checks and error mapping as syncAuthenticatedRemoteState, but syncs recipes only.
     */
    suspend fun syncAuthenticatedRecipeState(): AuthenticatedRemoteSyncResult {
        // A missing session runtime counts as Unavailable, not Unauthenticated.
        val sessionState = authSessionRuntime?.state?.value
            ?: return AuthenticatedRemoteSyncResult.Unavailable

        // The Authenticated branch below can't be reached after this check. It is there only so
        // the when covers every state.
        if (sessionState !is LocalAuthSessionState.Authenticated) {
            return AuthenticatedRemoteSyncResult.Unauthenticated(
                message = when (sessionState) {
                    LocalAuthSessionState.Restoring -> "Authentication is still restoring."
                    LocalAuthSessionState.SignedOut -> "Please sign in before refreshing cloud data."
                    is LocalAuthSessionState.Expired -> "Your session has expired. Please sign in again."
                    is LocalAuthSessionState.RefreshFailed ->
                        "Authentication could not be restored. ${sessionState.reason}"
                    is LocalAuthSessionState.ReauthenticationRequired ->
                        "Please sign in again to restore cloud sync. ${sessionState.reason}"
                    is LocalAuthSessionState.Authenticated -> error("Unreachable authenticated branch")
                },
            )
        }

        // Checked after the session, so a signed-out user gets the sign-in message even when no
        // sync runtime exists.
        val runtime = authenticatedRemoteSyncRuntime
            ?: return AuthenticatedRemoteSyncResult.Unavailable

        return try {
            runtime.syncCurrentRecipes(markConnectedForReadable = true)
            AuthenticatedRemoteSyncResult.Succeeded
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: AuthenticatedRemoteSyncException) {
            // Both lists follow the order of cause.failures. Each reason falls back from a blank
            // message to the error's class name, then to "Unknown error".
            AuthenticatedRemoteSyncResult.PartiallyFailed(
                failedCapabilities = cause.failures.map { it.capability },
                userFacingReasons = cause.failures.map { failure ->
                    failure.error.message?.takeIf { it.isNotBlank() }
                        ?: failure.error::class.simpleName
                        ?: "Unknown error"
                },
            )
        } catch (cause: Throwable) {
            // A null message becomes an empty string.
            AuthenticatedRemoteSyncResult.Failed(cause.message.orEmpty())
        }
    }

    suspend fun syncAuthenticatedRemoteState(): AuthenticatedRemoteSyncResult {
        val sessionState = authSessionRuntime?.state?.value
            ?: return AuthenticatedRemoteSyncResult.Unavailable

        if (sessionState !is LocalAuthSessionState.Authenticated) {
            return AuthenticatedRemoteSyncResult.Unauthenticated(
                message = when (sessionState) {
                    LocalAuthSessionState.Restoring -> "Authentication is still restoring."
                    LocalAuthSessionState.SignedOut -> "Please sign in before refreshing cloud data."
                    is LocalAuthSessionState.Expired -> "Your session has expired. Please sign in again."
                    is LocalAuthSessionState.RefreshFailed ->
                        "Authentication could not be restored. ${sessionState.reason}"
                    is LocalAuthSessionState.ReauthenticationRequired ->
                        "Please sign in again to restore cloud sync. ${sessionState.reason}"
                    is LocalAuthSessionState.Authenticated -> error("Unreachable authenticated branch")
                },
            )
        }

        val runtime = authenticatedRemoteSyncRuntime
            ?: return AuthenticatedRemoteSyncResult.Unavailable

        return try {
            runtime.syncCurrentAuthState(markConnectedForReadable = true)
            AuthenticatedRemoteSyncResult.Succeeded
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: AuthenticatedRemoteSyncException) {
            AuthenticatedRemoteSyncResult.PartiallyFailed(
                failedCapabilities = cause.failures.map { it.capability },
                userFacingReasons = cause.failures.map { failure ->
                    failure.error.message?.takeIf { it.isNotBlank() }
                        ?: failure.error::class.simpleName
                        ?: "Unknown error"
                },
            )
        } catch (cause: Throwable) {
            AuthenticatedRemoteSyncResult.Failed(cause.message.orEmpty())
        }
    }

    suspend fun explicitSignOut(now: Instant = Instant.now()): ExplicitSignOutResult? {
        val result = explicitSignOutLifecycle?.execute(now) ?: return null

        // Entry flow and modals are reset only when sign-out reached SignedOut. Any other result
        // leaves the UI as it is and is still returned.
        if (result.state == LocalAuthSessionState.SignedOut) {
            appEntryFlowCoordinator?.applyAuthenticatedProfileState(AuthenticatedProfileEntryState.SignedOut)
            rootModalCoordinator.dismissAll()
        }

        return result
    }

}
