/*
 * Gathers the app's runtime collaborators into one holder and derives two helpers from them at
 * construction. Every constructor dependency except the settings store is nullable, so a missing
 * piece leaves its derived helper null rather than failing.
 */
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

/**
 * The initializers below run in declaration order when an instance is built, so each derived value
 * reflects only the dependencies present at that moment.
 */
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
    /**
     * Null whenever the favorites sync runtime is absent; otherwise it shares that runtime's local
     * cache instance.
     */
    private val catalogFavoritesLocalCache: CatalogFavoritesLocalCache? =
        authenticatedCatalogFavoritesSyncRuntime?.catalogFavoritesLocalCache

    /**
     * Null unless authenticatedGuestWorkspaceFlowRuntime exists. Sign-out clears the local
     * workspace through that workspace's own method, bound here once.
     */
    private val explicitSignOutLifecycle: ExplicitSignOutLifecycle? =
        authenticatedGuestWorkspaceFlowRuntime?.let { workspace ->
            ExplicitSignOutLifecycle(
                authSessionRuntime = authSessionRuntime,
                onAuthenticatedLocalWorkspaceCleared = workspace::clearAuthenticatedLocalWorkspace,
            )
        }
}
