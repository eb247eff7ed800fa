package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AppLifecycleCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedAccountDeletionStatusRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedDeviceActivityCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.SessionRestorePlaceholderCoordinator
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.files.AvatarImageCacheWriter
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.data.local.MealFoodWriteRepository
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.ScaleCaptureRepository
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.data.remote.SupabaseAvatarUploadGateway
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.update.AppUpdateChannel
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.features.entry.ProfileSetupState
import com.cysarel.app.features.entry.toLocalProfile
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Almost every collaborator is nullable, and each use goes through a safe call. A missing
 * subsystem therefore turns its actions into no-ops or null results instead of throwing.
 */
class CalbankAppRuntime private constructor(
    private val appScope: CoroutineScope,
    private val appLogger: AppLogger?,
    private val stateStore: RuntimeStateStore,
    val authenticatedProfileStore: AuthenticatedProfileStore?,
    val authSessionRuntime: PersistedAuthSessionRuntime?,
    val remoteEnvironment: CalbankRemoteEnvironmentLoadResult?,
    val appUpdateChannel: AppUpdateChannel?,
    val remoteGatewayGraph: CalbankRemoteGatewayGraph?,
    val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    val authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime?,
    val authenticatedDeviceActivityCoordinator: AuthenticatedDeviceActivityCoordinator?,
    val authenticatedAccountDeletionStatusRecovery: AuthenticatedAccountDeletionStatusRecovery?,
    val authenticatedAnalysisJobRecovery: AuthenticatedAnalysisJobRecovery?,
    val authenticatedRecipeVisionJobRecovery: AuthenticatedRecipeVisionJobRecovery?,
    private val appUpdateRuntime: AppUpdateRuntime?,
    val networkSessionDiagnosticsRuntime: NetworkSessionDiagnosticsRuntime?,
    val workspaceScaleAdapter: WorkspaceScaleAdapter?,
    val healthConnectStore: HealthConnectStore?,
    val initialMealSyncPending: StateFlow<Boolean>,
    val workspaceScaleStableEventCoordinator: WorkspaceScaleStableEventCoordinator?,
    val analysisJobsRevision: StateFlow<Int>,
    val workspaceFoodWarmupStates: StateFlow<Map<String, WorkspaceFoodWarmupState>>,
    val localProfileRepository: ProfileLocalRepository?,
    val sessionRestorePlaceholderCoordinator: SessionRestorePlaceholderCoordinator?,
    val rootModalCoordinator: RootModalCoordinator?,
    val myDayLocalRepository: MyDayLocalRepository?,
    val workspaceDraftPhotoRepository: WorkspaceDraftPhotoRepository?,
    val scaleCaptureRepository: ScaleCaptureRepository?,
    val localFoodImageReader: FoodImageReader?,
    val foodImageBitmapLoader: FoodImageBitmapLoader?,
    val avatarImageLoader: AvatarImageLoader?,
    val avatarImageCacheWriter: AvatarImageCacheWriter?,
    val avatarUploadGateway: SupabaseAvatarUploadGateway?,
    val mealFoodWriteRepository: MealFoodWriteRepository?,
) {
    // Exposes the store's flow directly; entry-flow changes from the coordinator below are written
    // into it.
    val state: StateFlow<CalbankRuntimeState> = stateStore.state

    // Logs only the exception's class simple name, never its message or stack. That name can be
    // null for anonymous classes.
    private fun healthConnectMealExporter(error: Throwable) {
        appLogger?.event(
            area = "health-connect",
            action = "meal-export",
            outcome = "failed",
            errorCategory = error::class.simpleName,
        )
    }

    // onVisible starts the logout check and the device-seen mark as two separate coroutines, so
    // neither waits for the other and their order is not fixed. onOpen calls the update check
    // directly, without launching.
    val lifecycleCoordinator: AppLifecycleCoordinator =
        AppLifecycleCoordinator(
            onOpen = {
                appUpdateRuntime?.checkOnStartupOnce()
            },
            onVisible = {
                appScope.launch { authenticatedDeviceActivityCoordinator?.checkForLogoutOnResume() }
                appScope.launch { authenticatedDeviceActivityCoordinator?.markCurrentDeviceSeen() }
            },
            onBackground = {
                appScope.launch { authenticatedDeviceActivityCoordinator?.markCurrentDeviceSeen() }
            },
        )

    // The owner id is null unless the session is authenticated. Consent counts as pending only
    // when health state exists, has an owner and its consent is not yet reviewed; a missing store
    // gives false.
    val appEntryFlowCoordinator: AppEntryFlowCoordinator =
        AppEntryFlowCoordinator(
            onChanged = { entryFlow ->
                stateStore.setAppEntryFlow(entryFlow)
            },
            ownerUserIdProvider = {
                (authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)
                    ?.ownerUserId
            },
            healthConnectConsentPendingProvider = {
                val healthState = healthConnectStore?.state?.value
                healthState != null &&
                    healthState.ownerUserId != null &&
                    !healthState.settings.consentReviewed
            },
        )

    // Returns null when the session is not authenticated or no remote gateway graph is present.
    suspend fun fetchLastLoggedFoodAt(): Instant? {
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated
            ?: return null
        return remoteGatewayGraph?.lastLoggedFood?.fetchLastLoggedFoodAt(authenticated.ownerUserId)
    }

    // Saves the profile locally, then starts a forced remote sync in the background.
    private suspend fun persistAuthenticatedProfile(setup: ProfileSetupState): Result<Unit> {
        // Checks run in a fixed order: authenticated owner, then complete setup, then local
        // storage. The first one missing decides the failure returned.
        val ownerUserId = (authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)
            ?.ownerUserId
            ?: return Result.failure(IllegalStateException("No authenticated owner is available."))
        val profile = setup.toLocalProfile(ownerUserId) ?: return Result.failure(
            IllegalArgumentException("Profile setup is incomplete."),
        )
        val repository = localProfileRepository
            ?: return Result.failure(IllegalStateException("Local Profile storage is unavailable."))
        // Only failures from save land in the Result. The sync runs in its own coroutine
        // afterwards, so a sync failure never turns this call into a failure.
        return runCatching {
            repository.save(profile)
            // Launched only after save returns without throwing, so the sync never starts for a
            // profile that failed to save. The caller does not wait for it.
            appScope.launch { authenticatedRemoteSyncRuntime?.syncCurrentAuthState(force = true) }
            Unit
        }
    }

}
