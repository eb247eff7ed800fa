package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.app.lifecycle.AppLifecycleCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedAccountDeletionStatusRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedDeviceActivityCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedFavoriteWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedForegroundActionRunner
import com.cysarel.app.app.lifecycle.AuthenticatedForegroundLifecycle
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedMealWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedProfileEntryRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.ExplicitSignOutLifecycle
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.lifecycle.SessionRestorePlaceholderCoordinator
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.core.browser.BrowserOpener
import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.DiagnosticsShare
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.files.AvatarImageCacheWriter
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.data.files.AwxkeeAvifImageCodec
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.data.files.LocalFoodImageReader
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.HealthConnectDailySnapshotFileCache
import com.cysarel.app.data.local.MyDayLocalInteractionStore
import com.cysarel.app.data.local.PendingFoodDeletionCommitter
import com.cysarel.app.data.local.PendingFoodDeletionStore
import com.cysarel.app.data.local.PendingSyncIndicatorRepository
import com.cysarel.app.data.local.PersistedAccountDeletionRuntime
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.WorkspaceFoodWarmupRuntime
import com.cysarel.app.data.remote.SupabaseAvatarUploadGateway
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectMealExportCoordinator
import com.cysarel.app.domain.health.HealthConnectNutritionWriter
import com.cysarel.app.domain.health.HealthConnectPlatformGateway
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.update.AppUpdateChannel
import com.cysarel.app.domain.update.AppUpdateState
import com.cysarel.app.features.entry.AppEntryExperienceStore
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.features.entry.ProfileSetupLocalStore
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNavigator
import java.time.Instant
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Wires the app's runtime collaborators. Almost every dependency is nullable, and each feature
 * below is built only when what it needs is present, otherwise it stays null. Initializers run in
 * declaration order, so a property can be read eagerly only by initializers declared after it.
 */
class CalbankAppRuntime private constructor(
    runtimeId: String,
    private val localDataGraph: CalbankLocalDataGraph?,
    private val deviceInfoProvider: DeviceInfoProvider?,
    private val appLogger: AppLogger,
    private val settingsRepository: CalbankSettingsRepository? = null,
    private val developerSettingsRepository: DeveloperSettingsRepository? = null,
    private val trendsMockDataSettingsRepository: TrendsMockDataSettingsRepository? = null,
    private val healthConnectSettingsRepository: HealthConnectSettingsRepository? = null,
    private val healthConnectGateway: HealthConnectPlatformGateway? = null,
    private val healthConnectNavigator: AndroidHealthConnectNavigator? = null,
    private val healthConnectNutritionWriter: HealthConnectNutritionWriter? = null,
    private val browserOpener: BrowserOpener? = null,
    private val diagnosticsShare: DiagnosticsShare? = null,
    appEntryExperienceStore: AppEntryExperienceStore?,
    profileSetupLocalStore: ProfileSetupLocalStore?,
    private val authenticatedProfileStore: AuthenticatedProfileStore? = null,
    val authSessionRuntime: PersistedAuthSessionRuntime? = null,
    private val remoteEnvironment: CalbankRemoteEnvironmentLoadResult? = null,
    private val appUpdateChannel: AppUpdateChannel? = null,
    val remoteGatewayGraph: CalbankRemoteGatewayGraph? = null,
    val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime? = null,
    val authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime? = null,
    val authenticatedDeviceActivityCoordinator: AuthenticatedDeviceActivityCoordinator? = null,
    val authenticatedAccountDeletionStatusRecovery: AuthenticatedAccountDeletionStatusRecovery? = null,
    private val accountDeletionSubmissionRuntime: PersistedAccountDeletionRuntime? = null,
    private val accountDeletionCompletionExecutor: AccountDeletionCompletionExecutor? = null,
    val authenticatedAnalysisJobRecovery: AuthenticatedAnalysisJobRecovery? = null,
    private val authenticatedAnalysisJobSubmissionRuntime: AuthenticatedAnalysisJobSubmissionRuntime? = null,
    private val authenticatedWorkspaceFoodAnalysisIntakeRuntime: AuthenticatedWorkspaceFoodAnalysisIntakeRuntime? = null,
    private val workspaceFoodRecognitionOrchestrator: WorkspaceFoodRecognitionOrchestrator? = null,
    private val workspaceFoodWarmupRuntime: WorkspaceFoodWarmupRuntime? = null,
    val authenticatedRecipeVisionJobRecovery: AuthenticatedRecipeVisionJobRecovery? = null,
    private val authenticatedRecipeVisionJobSubmissionRuntime: AuthenticatedRecipeVisionJobSubmissionRuntime? = null,
    private val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler? = null,
    private val oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge? = null,
    private val appUpdateRuntime: AppUpdateRuntime? = null,
    private val networkSessionDiagnosticsRuntime: NetworkSessionDiagnosticsRuntime? = null,
    private val appScope: CoroutineScope,
    private val workspaceScaleAdapter: WorkspaceScaleAdapter? = null,
) {
    // Keyed by runtimeId; its state is exposed publicly as state.
    private val stateStore = RuntimeStateStore(runtimeId)
    private val healthConnectPermissionRequesterIds = AtomicLong(0L)
    // Built only when both the platform gateway and the settings repository exist. Without an
    // application context it runs with no daily snapshot file cache.
    private val healthConnectStore = if (
        healthConnectGateway != null &&
        healthConnectSettingsRepository != null
    ) {
        HealthConnectStore(
            gateway = healthConnectGateway,
            settingsStore = healthConnectSettingsRepository,
            scope = appScope,
            dailySnapshotCache = localDataGraph?.applicationContext?.let { context ->
                HealthConnectDailySnapshotFileCache(context)
            },
        )
    } else {
        null
    }
    private val healthConnectMealExporter = if (
        localDataGraph != null &&
        healthConnectStore != null &&
        healthConnectNutritionWriter != null
    ) {
        // Needs the local database, the Health Connect store and a nutrition writer. Export
        // failures passed to onError are logged under the Runtime scope.
        HealthConnectMealExportCoordinator(
            database = localDataGraph.database,
            healthConnectStore = healthConnectStore,
            writer = healthConnectNutritionWriter,
            onError = { error ->
                appLogger.scoped("Runtime", "Runtime")
                    .error(error, "Health Connect export failed")
            },
        )
    } else {
        null
    }
    // Falls back to a new flow starting at false when there is no remote sync runtime.
    private val initialMealSyncPending =
        authenticatedRemoteSyncRuntime?.initialMealSyncPending
            ?: MutableStateFlow(false)
    // Created even when workspaceScaleAdapter is null.
    private val workspaceScaleStableEventCoordinator =
        WorkspaceScaleStableEventCoordinator(
            adapter = workspaceScaleAdapter,
            scope = appScope,
        )
    // Starts at 0; other code sees it read-only through analysisJobsRevision.
    private val _analysisJobsRevision = MutableStateFlow(0)
    private val analysisJobsRevision: StateFlow<Int> = _analysisJobsRevision
    // An empty map when there is no warmup runtime.
    private val workspaceFoodWarmupStates: StateFlow<Map<String, WorkspaceFoodWarmupState>> =
        workspaceFoodWarmupRuntime?.states ?: MutableStateFlow(emptyMap())
    val localProfileRepository =
        localDataGraph?.let { ProfileLocalRepository(it.database.profileDao()) }
    // Null without an auth session runtime. Every foreground action uses a safe call, so a missing
    // collaborator turns that step into a no-op instead of an error. The sync requested on
    // foreground is forced.
    internal val authenticatedForegroundLifecycle: AuthenticatedForegroundLifecycle? =
        authSessionRuntime?.let { runtime ->
            AuthenticatedForegroundLifecycle(
                authSessionRuntime = runtime,
                authSessionGateway = remoteGatewayGraph?.authSession,
                foregroundActionRunner = AuthenticatedForegroundActionRunner(
                    onAuthenticatedSyncRequested = {
                        authenticatedRemoteSyncRuntime?.syncCurrentAuthState(
                            force = true,
                        )
                    },
                    onDeviceActivityStarted = {
                        authenticatedDeviceActivityCoordinator?.onForeground()
                    },
                    onAccountDeletionStatusRecoveryRequested = {
                        authenticatedAccountDeletionStatusRecovery
                            ?.recoverCurrentAuthenticatedOwner()
                    },
                    onAnalysisJobRecoveryRequested = {
                        authenticatedAnalysisJobRecovery
                            ?.recoverCurrentAuthenticatedOwner()
                    },
                    onRecipeVisionJobRecoveryRequested = {
                        authenticatedRecipeVisionJobRecovery
                            ?.recoverCurrentAuthenticatedOwner()
                    },
                    logger = appLogger,
                ),
            )
        }
    // Only an Authenticated session starts profile entry, with RestoredSession as the source;
    // other restored states are ignored here. Reauthentication requests go to
    // requestReauthentication.
    private val sessionRestorePlaceholderCoordinator = SessionRestorePlaceholderCoordinator(
        stateStore = stateStore,
        authSessionRuntime = authSessionRuntime,
        authSessionGateway = remoteGatewayGraph?.authSession,
        scope = appScope,
        sourceSessionState = ::sessionRestoreStateSource,
        onAuthenticatedSession = { sessionState ->
            if (sessionState is LocalAuthSessionState.Authenticated) {
                handleSessionRestore(AuthenticatedProfileEntrySource.RestoredSession)
            }
        },
        onReauthenticationRequired = { reason ->
            requestReauthentication(reason)
        },
        logger = appLogger,
    )
    // The stop, start and system back callbacks are no-ops here.
    private val lifecycleCoordinator = AppLifecycleCoordinator(
        roots = sessionRestorePlaceholderCoordinator,
        runtimeStateStore = stateStore,
        onAppStopped = { },
        onAppStarted = { },
        onSystemBack = { },
    )
    private val rootModalCoordinator =
        RootModalCoordinator(
            runtimeStateStore = stateStore,
        )
    // Declared before authenticatedProfileEntryRuntime, so that property is still null while this
    // initializer runs. The resolution callback reads it only when invoked, and a call made during
    // construction, including from beginSessionRestoreLoading, is skipped by the safe call.
    private val appEntryFlowCoordinator: AppEntryFlowCoordinator? = if (
        appEntryExperienceStore != null &&
        profileSetupLocalStore != null
    ) {
        AppEntryFlowCoordinator(
            experienceStore = appEntryExperienceStore,
            profileSetupStore = profileSetupLocalStore,
            onStateChanged = { state ->
                appLogger.scoped("AppLock", "Entry")
                    .debug("state=${state.javaClass.simpleName}")
            },
            onPermissionPromptRequested = {
                appLogger.scoped("Permission", "Setup")
                    .info("permission prompt requested")
            },
            onAuthenticatedProfileResolutionRequested = { owner ->
                authenticatedProfileEntryRuntime?.resolveProfile(owner)
            },
            onCapturePermissionPromptRequested = {
                appLogger.scoped("Permission", "Setup")
                    .info("capture permission prompt requested")
            },
        ).also { it.beginSessionRestoreLoading() }
    } else {
        null
    }
    // Must stay declared after sessionRestorePlaceholderCoordinator and appEntryFlowCoordinator:
    // the finishSessionRestore reference is bound to that instance when this initializer runs, and
    // stateSink forwards to the entry coordinator, which is null when its stores are missing.
    private val authenticatedProfileEntryRuntime: AuthenticatedProfileEntryRuntime? = if (
        authSessionRuntime != null &&
        localProfileRepository != null
    ) {
        // Profiles are looked up by owner.toString(), so locally stored profiles must be keyed by
        // that same string form.
        AuthenticatedProfileEntryRuntime(
            authenticatedStateProvider = {
                authSessionRuntime.toAuthenticatedSyncState()
            },
            profileLookup = { owner ->
                localProfileRepository.profile(owner.toString())
            },
            onAuthenticatedProfilePullRequested = {
                authenticatedRemoteSyncRuntime?.syncCurrentAuthState(force = true)
            },
            stateSink = { state ->
                appEntryFlowCoordinator?.applyAuthenticatedProfileState(state)
            },
            onSessionRejected = { _, error ->
                val gateway = remoteGatewayGraph?.authSession
                if (gateway != null) {
                    // A rejection triggers one refresh. Only a ReauthenticationRequired result
                    // prompts reauthentication; any other outcome is ignored, and without an auth
                    // gateway nothing happens.
                    when (
                        authSessionRuntime.refresh(
                            gateway = gateway,
                            currentTime = Instant.now(),
                        )
                    ) {
                        is LocalAuthSessionState.ReauthenticationRequired -> {
                            requestReauthentication(
                                reason = "Supabase rejected the current session " +
                                    "with HTTP ${error.statusCode}.",
                            )
                        }
                        else -> Unit
                    }
                }
            },
            onSessionRestoreSettled = sessionRestorePlaceholderCoordinator::finishSessionRestore,
            logger = appLogger,
        )
    } else {
        null
    }
    private val myDayLocalRepository =
        localDataGraph?.myDayLocalRepository
    private val workspaceDraftPhotoRepository =
        localDataGraph?.workspaceDraftPhotoRepository
    private val scaleCaptureRepository =
        localDataGraph?.scaleCaptureRepository
    // A local reader exists only alongside a local data graph.
    private val localFoodImageReader: FoodImageReader? = if (localDataGraph != null) {
        LocalFoodImageReader()
    } else {
        null
    }
    // The remote image reader is preferred over the local one; with neither, the loader is null.
    // Thumbnails are cached on disk only when a local data graph supplies file roots.
    private val foodImageBitmapLoader = (
        remoteGatewayGraph?.foodImageReader
            ?: localFoodImageReader
        )?.let { imageReader ->
        FoodImageBitmapLoader(
            imageReader = imageReader,
            avifImageCodec = AwxkeeAvifImageCodec(),
            fileCache = localDataGraph?.fileRoots?.ensure()?.foodThumbnails,
        )
    }
    val avatarImageLoader: AvatarImageLoader? =
        remoteGatewayGraph?.avatarImageLoader
    val avatarImageCacheWriter: AvatarImageCacheWriter? =
        remoteGatewayGraph?.avatarImageCacheWriter
    val avatarUploadGateway: SupabaseAvatarUploadGateway? =
        remoteGatewayGraph?.avatarUploadGateway
    // The callback is registered once at construction, so every local meal change for an owner
    // reaches onMealWriteCommitted; the second callback argument is ignored. Accepted food
    // deletions feed the same path.
    private val mealFoodWriteRepository =
        localDataGraph?.mealFoodWriteRepository?.also { repository ->
            repository.setOnLocalMealChanged { owner, _ ->
                onMealWriteCommitted(owner)
            }
        }
    // Unlike recipe and favorite sync, the owner is passed straight to syncMealForOwner without
    // comparing it to the current session. A missing remote sync runtime throws
    // IllegalStateException from error().
    private val mealWriteSync = AuthenticatedMealWriteSync(
        scope = appScope,
        authStateProvider = {
            authSessionRuntime?.toAuthenticatedSyncState()
        },
        syncRuntime = { owner ->
            val runtime = authenticatedRemoteSyncRuntime
                ?: error("Meal sync is unavailable.")
            runtime.syncMealForOwner(owner)
        },
        loggerProvider = {
            appLogger.scoped("CalbankRemoteSync", "CalbankAppRuntime")
        },
    )
    // Syncs only when the requested owner is still the authenticated owner, because
    // syncCurrentRecipes works on the current session rather than the given owner. A write for an
    // owner who is no longer signed in does nothing.
    private val recipeWriteSync = AuthenticatedRecipeWriteSync(
        scope = appScope,
        authStateProvider = {
            authSessionRuntime?.toAuthenticatedSyncState()
        },
        syncRuntime = { owner ->
            if (authSessionRuntime?.toAuthenticatedSyncState() ==
                AuthenticatedSyncState.Authenticated(owner)
            ) {
                (authenticatedRemoteSyncRuntime
                    ?: error("Recipe sync is unavailable."))
                    .syncCurrentRecipes(force = true)
            }
        },
        loggerProvider = {
            appLogger.scoped("RecipeRepository", "CalbankAppRuntime")
        },
    )
    // Same owner check as recipe sync, since syncCurrentFavorites also works on the current
    // session rather than the given owner.
    private val favoriteWriteSync = AuthenticatedFavoriteWriteSync(
        scope = appScope,
        authStateProvider = {
            authSessionRuntime?.toAuthenticatedSyncState()
        },
        syncRuntime = { owner ->
            if (authSessionRuntime?.toAuthenticatedSyncState() ==
                AuthenticatedSyncState.Authenticated(owner)
            ) {
                (authenticatedRemoteSyncRuntime
                    ?: error("Favorite sync is unavailable."))
                    .syncCurrentFavorites(force = true)
            }
        },
        loggerProvider = {
            appLogger.scoped("FavoriteRepository", "CalbankAppRuntime")
        },
    )
    // Null without a local data graph. The owner comes from the persisted owner id, which is null
    // when there is no auth session runtime.
    private val pendingFoodDeletionCommitter =
        localDataGraph?.let { graph ->
            val interactionStore =
                MyDayLocalInteractionStore(graph.applicationContext)
            PendingFoodDeletionCommitter(
                store = PendingFoodDeletionStore(graph.applicationContext),
                ownerUserIdProvider = {
                    authSessionRuntime?.persistedOwnerUserId
                },
                deleteHandler = { owner, input ->
                    graph.mealFoodWriteRepository.deleteFood(
                        ownerUserId = owner,
                        input = input,
                    )
                },
                onDeleteAccepted = { deletion ->
                    val mealId = deletion.mealId
                    if (mealId != null) {
                        // Deletions tied to a meal clear the marker for that meal and food; those
                        // without a mealId use the overload keyed by food only.
                        interactionStore.clearLocalDeleteMarker(
                            ownerUserId = deletion.ownerUserId,
                            mealId = mealId,
                            foodId = deletion.foodId,
                        )
                    } else {
                        interactionStore.clearLocalDeleteMarker(
                            ownerUserId = deletion.ownerUserId,
                            foodId = deletion.foodId,
                        )
                    }
                },
                onLocalMealChanged = { owner ->
                    onMealWriteCommitted(owner)
                },
            )
        }
    private val foodFavoriteWriteRepository =
        localDataGraph?.foodFavoriteWriteRepository
    private val recipeFavoriteWriteRepository =
        localDataGraph?.recipeFavoriteWriteRepository
    private val recipeLocalRepository =
        localDataGraph?.recipeLocalRepository
    private val pendingSyncIndicators =
        localDataGraph?.let { graph ->
            PendingSyncIndicatorRepository(graph.database)
        }
    // True whenever the local graph provides a recipe workspace save repository.
    private val canSaveWorkspaceRecipes =
        localDataGraph?.recipeWorkspaceSaveRepository != null
    private val startupUpdatePromptCoordinator = StartupAppUpdatePromptCoordinator(
        updateRuntime = appUpdateRuntime,
        rootModalCoordinator = rootModalCoordinator,
    )
    private val startupAppUpdatePrompt = startupUpdatePromptCoordinator.prompt
    // Backs appUpdateState when no update runtime exists, holding Unconfigured.
    private val unconfiguredAppUpdateState = MutableStateFlow(AppUpdateState.Unconfigured)
    private val appUpdateState: StateFlow<AppUpdateState> =
        appUpdateRuntime?.state ?: unconfiguredAppUpdateState
    val state = stateStore.state
    // Null without an auth session runtime. The device activity coordinator is told about the
    // sign-out before it starts.
    private val explicitSignOutLifecycle = authSessionRuntime?.let { runtime ->
        ExplicitSignOutLifecycle(
            authSessionRuntime = runtime,
            authSessionGateway = remoteGatewayGraph?.authSession,
            onBeforeSignOut = {
                authenticatedDeviceActivityCoordinator?.onExplicitSignOut()
            },
            onOwnerInvalidated = { owner ->
                try {
                    // If this throws, the finally block still runs and the exception then
                    // propagates to ExplicitSignOutLifecycle.
                    authenticatedRemoteSyncRuntime?.handleExplicitSignOut(owner)
                } finally {
                    // Linked email verification state is cleared even when the sync sign-out fails.
                    authenticatedLinkedEmailVerificationRuntime?.handleSignedOut()
                }
            },
        )
    }
}
