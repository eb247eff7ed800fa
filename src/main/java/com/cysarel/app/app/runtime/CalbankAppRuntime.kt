/*
 * Assembles the app's process-wide runtime and serves as the single object that screens, workers
 * and lifecycle hooks call into. The companion's create builds platform services, the local
 * database graph, remote gateways, sync runtimes and job executors in dependency order, then
 * passes them to the private constructor, whose property initializers derive coordinators for
 * session restore, app entry, write sync, Health Connect and app updates. Many public methods
 * check for an optional collaborator, launch work on appScope and report back through
 * RuntimeStateStore, the logger, a revision counter or a callback. Shared mutable state lives in
 * the state store, the analysis jobs revision and the Health Connect requester and purpose fields.
 * Callbacks built inside create reach the finished runtime through late references, which are
 * assigned only after the constructor returns.
 */
package com.cysarel.app.app.runtime

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.app.lifecycle.AccountDeletionCompletionOutcome
import com.cysarel.app.app.lifecycle.AndroidOAuthAuthorizationBrowser
import com.cysarel.app.app.lifecycle.AppLifecycleCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedAccountDeletionStatusRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionCommand
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkActionResult
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkActionRunner
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkExecutor
import com.cysarel.app.app.lifecycle.AuthenticatedBackgroundWorkResult
import com.cysarel.app.app.lifecycle.AuthenticatedDeviceActivityCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedFavoriteWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedForegroundActionRunner
import com.cysarel.app.app.lifecycle.AuthenticatedForegroundLifecycle
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedMealWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedProfileEntryRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedRemoteSyncException
import com.cysarel.app.app.lifecycle.AuthenticatedSyncState
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.DeviceActivityRuntime
import com.cysarel.app.app.lifecycle.DeviceActivitySleeper
import com.cysarel.app.app.lifecycle.ExplicitSignOutLifecycle
import com.cysarel.app.app.lifecycle.ExplicitSignOutResult
import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.lifecycle.SessionRestorePlaceholderCoordinator
import com.cysarel.app.app.lifecycle.SessionRestoreSideEffectRunner
import com.cysarel.app.app.lifecycle.WorkspaceFoodAnalysisIntakeCommand
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.browser.BrowserOpenResult
import com.cysarel.app.core.browser.BrowserOpener
import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.DiagnosticsShare
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.auth.SupabaseAppleOAuthConfiguration
import com.cysarel.app.data.auth.SupabaseGoogleOAuthConfiguration
import com.cysarel.app.data.diagnostics.AndroidNetworkStateProvider
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.AppUpdateCache
import com.cysarel.app.data.files.AvatarImageCacheWriter
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.data.files.AwxkeeAvifImageCodec
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.files.LocalFoodImageReader
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessor
import com.cysarel.app.data.local.AccountDeletionOrchestrator
import com.cysarel.app.data.local.AccountDeletionStatusRecovery
import com.cysarel.app.data.local.AccountDeletionStatusRecoveryOutcome
import com.cysarel.app.data.local.AccountDeletionSubmissionOutcome
import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.AnalysisJobExecutor
import com.cysarel.app.data.local.AnalysisJobRequestBuilder
import com.cysarel.app.data.local.AnalysisJobRuntime
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.FoodAnalysisCompletionRepository
import com.cysarel.app.data.local.FoodEditReanalysisCompletionRepository
import com.cysarel.app.data.local.FoodFavoriteWriteRepository
import com.cysarel.app.data.local.HealthConnectDailySnapshotFileCache
import com.cysarel.app.data.local.MealFoodWriteRepository
import com.cysarel.app.data.local.MyDayLocalInteractionStore
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.PendingFoodDeletionCommitResult
import com.cysarel.app.data.local.PendingFoodDeletionCommitter
import com.cysarel.app.data.local.PendingFoodDeletionStore
import com.cysarel.app.data.local.PendingSyncIndicatorRepository
import com.cysarel.app.data.local.PersistedAccountDeletionRuntime
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.RecipeFavoriteWriteRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.data.local.RecipeVisionJobExecutor
import com.cysarel.app.data.local.RecipeVisionJobRecoveryExecutor
import com.cysarel.app.data.local.RecipeVisionJobRequestBuilder
import com.cysarel.app.data.local.RecipeVisionJobRuntime
import com.cysarel.app.data.local.RecipeVisionRecoveryOutcome
import com.cysarel.app.data.local.RecognitionCacheRoomRepository
import com.cysarel.app.data.local.RoomAccountDeletionLocalDataCleaner
import com.cysarel.app.data.local.RoomAuthenticatedAnalysisJobStore
import com.cysarel.app.data.local.RoomWorkspaceFoodAnalysisIntakeStore
import com.cysarel.app.data.local.RoomWorkspaceFoodRecognitionPorts
import com.cysarel.app.data.local.ScaleCaptureRepository
import com.cysarel.app.data.local.SharedPreferencesAccountDeletionRequestStore
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.data.local.WorkspaceFoodRecognitionCacheRuntime
import com.cysarel.app.data.local.WorkspaceFoodWarmupRuntime
import com.cysarel.app.data.remote.AppUpdateApkDownloadGateway
import com.cysarel.app.data.remote.AppUpdateManifestGateway
import com.cysarel.app.data.remote.SupabaseAvatarUploadGateway
import com.cysarel.app.data.scale.AndroidWorkspaceScaleAdapter
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.data.work.WorkManagerAuthenticatedBackgroundWorkEnqueuer
import com.cysarel.app.domain.access.LocalAccessFixtureTier
import com.cysarel.app.domain.access.LocalProtectedActionGateResult
import com.cysarel.app.domain.access.LocalUpgradePromptTarget
import com.cysarel.app.domain.account.AccountDeletionDraft
import com.cysarel.app.domain.account.AccountDeletionSubmissionState
import com.cysarel.app.domain.account.LocalAccountDeletionState
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.FoodRecognitionTrigger
import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.analysis.toLocalAnalysisJob
import com.cysarel.app.domain.auth.LocalAuthFixtureState
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.LocalProtectedActionGate
import com.cysarel.app.domain.auth.LocalProtectedActionTrigger
import com.cysarel.app.domain.auth.OAuthAuthorizationConfiguration
import com.cysarel.app.domain.auth.OAuthAuthorizationFlow
import com.cysarel.app.domain.auth.OAuthFlowResult
import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectCapability
import com.cysarel.app.domain.health.HealthConnectConnectionStatus
import com.cysarel.app.domain.health.HealthConnectContract
import com.cysarel.app.domain.health.HealthConnectMealExportCoordinator
import com.cysarel.app.domain.health.HealthConnectNutritionWriter
import com.cysarel.app.domain.health.HealthConnectPlatformGateway
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.meals.MealType
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.selectMyDayBootstrapTimelines
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import com.cysarel.app.domain.scale.NoopWorkspaceScaleAdapter
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.domain.trends.TrendsMockDataParameters
import com.cysarel.app.domain.trends.TrendsMockDataPreset
import com.cysarel.app.domain.update.AppUpdateChannel
import com.cysarel.app.domain.update.AppUpdateIntent
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import com.cysarel.app.domain.update.AppUpdateState
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.LocalRecipeVisionResult
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest
import com.cysarel.app.features.entry.AppEntryCaller
import com.cysarel.app.features.entry.AppEntryExperienceStore
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.features.entry.OAuthLaunchFailure
import com.cysarel.app.features.entry.ProfileSetupLocalStore
import com.cysarel.app.features.entry.ProfileSetupState
import com.cysarel.app.features.entry.toLocalProfile
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import com.cysarel.app.features.profile.HealthConnectProfileImportOutcome
import com.cysarel.app.services.healthconnect.AndroidHealthConnectGateway
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNavigator
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNutritionWriter
import com.cysarel.app.services.update.AndroidAppUpdateInstallerFactory
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Holds the app's shared dependencies and runtime state for the process. The appScope passed in,
 * not this class, decides how long coroutines launched through it live. Members marked internal
 * can be reached from elsewhere in the same module; the rest stay private to this class.
 *
 * Wires the app's runtime collaborators. Almost every dependency is nullable, and each feature
 * below is built only when what it needs is present, otherwise it stays null. Initializers run in
 * declaration order, so a property can be read eagerly only by initializers declared after it.
 */
class CalbankAppRuntime private constructor(
    runtimeId: String,
    internal val localDataGraph: CalbankLocalDataGraph?,
    private val deviceInfoProvider: DeviceInfoProvider?,
    internal val appLogger: AppLogger,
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
    val authenticatedProfileStore: AuthenticatedProfileStore? = null,
    val authSessionRuntime: PersistedAuthSessionRuntime? = null,
    val remoteEnvironment: CalbankRemoteEnvironmentLoadResult? = null,
    val appUpdateChannel: AppUpdateChannel? = null,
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
    internal val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler? = null,
    private val oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge? = null,
    internal val appUpdateRuntime: AppUpdateRuntime? = null,
    val networkSessionDiagnosticsRuntime: NetworkSessionDiagnosticsRuntime? = null,
    private val appScope: CoroutineScope,
    val workspaceScaleAdapter: WorkspaceScaleAdapter? = null,
) {
    // Declared first because the restore, lifecycle, modal and entry coordinators below all take
    // it in their initializers. The runtimeId passed in from create only tags this store. The
    // public state flow further down is this store's flow.
    internal val stateStore = RuntimeStateStore(runtimeId)
    // Built only when both the platform gateway and the settings repository exist. The daily
    // snapshot file cache is added only when the local data graph supplies an application context;
    // without it the store is built with a null cache. When this is null, every Health Connect
    // method below returns early or reports Health Connect as unavailable.
    val healthConnectStore = if (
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
    // Needs the local database, the Health Connect store and a nutrition writer. When any of them
    // is missing this stays null, and scheduleHealthConnectMealExport and
    // scheduleHealthConnectBackfill still launch coroutines, but those coroutines do nothing.
    // Export failures inside the coordinator go to reportError and are logged under a scoped
    // "Runtime" logger rather than thrown to the caller.
    private val healthConnectMealExporter = if (
        localDataGraph != null &&
        healthConnectStore != null &&
        healthConnectNutritionWriter != null
    ) {
        HealthConnectMealExportCoordinator(
            database = localDataGraph.database,
            store = healthConnectStore,
            writer = healthConnectNutritionWriter,
            reportError = { error ->
                appLogger.scoped("Runtime", "Runtime")
                    .error(error, "Health Connect export failed")
            },
        )
    } else {
        null
    }
    // When there is no remote sync runtime, this falls back to a fresh flow that holds false.
    // Nothing in this class writes to that fallback, so observers always get a flow and see no
    // pending initial sync.
    val initialMealSyncPending =
        authenticatedRemoteSyncRuntime?.initialMealSyncPending
            ?: MutableStateFlow(false)
    // Always built. Without a real scale adapter it wraps NoopWorkspaceScaleAdapter, so callers
    // never need a null check to subscribe to stable-weight events.
    internal val workspaceScaleStableEventCoordinator =
        WorkspaceScaleStableEventCoordinator(
            scaleAdapter = workspaceScaleAdapter ?: NoopWorkspaceScaleAdapter,
            appScope = appScope,
        )
    // Falls back to a flow that holds an empty map, so the UI sees no warmup state for any key
    // when recognition caching is not configured.
    val workspaceFoodWarmupStates: StateFlow<Map<String, WorkspaceFoodWarmupState>> =
        workspaceFoodWarmupRuntime?.states ?: MutableStateFlow(emptyMap())
    // Reads profiles through the database's profile DAO. When this is null,
    // persistAuthenticatedProfile fails, and the authenticated profile entry runtime below is
    // never built.
    val localProfileRepository =
        localDataGraph?.let { ProfileLocalRepository(it.database.profileDao()) }
    // Exists only when there is an auth session runtime. Each action handed to the runner is a
    // lambda that does nothing when its collaborator is null. The remote sync is always forced, so
    // returning to the foreground re-syncs even if a sync ran recently.
    internal val authenticatedForegroundLifecycle: AuthenticatedForegroundLifecycle? =
        authSessionRuntime?.let { runtime ->
            AuthenticatedForegroundLifecycle(
                authSessionRuntime = runtime,
                authSessionRefreshGateway = remoteGatewayGraph?.authSession,
                actionRunner = AuthenticatedForegroundActionRunner(
                    sync = {
                        authenticatedRemoteSyncRuntime?.syncCurrentAuthState(
                            force = true,
                        )
                    },
                    deviceActivity = {
                        authenticatedDeviceActivityCoordinator?.onForeground()
                    },
                    accountDeletion = {
                        authenticatedAccountDeletionStatusRecovery
                            ?.recoverCurrentAuthenticatedOwner()
                    },
                    analysisRecovery = {
                        authenticatedAnalysisJobRecovery
                            ?.recoverCurrentAuthenticatedOwner()
                    },
                    recipeVisionRecovery = {
                        authenticatedRecipeVisionJobRecovery
                            ?.recoverCurrentAuthenticatedOwner()
                    },
                    logger = appLogger,
                ),
            )
        }
    // Every restore, signed in or not, goes on to profile entry with RestoredSession as the
    // source, so a signed-out start reaches the login destination; a refreshed session goes there
    // again once it is Authenticated. Reauthentication requests go to requestReauthentication.
    internal val sessionRestorePlaceholderCoordinator: SessionRestorePlaceholderCoordinator = SessionRestorePlaceholderCoordinator(
        stateStore = stateStore,
        authSessionRuntime = authSessionRuntime,
        authSessionRefreshGateway = remoteGatewayGraph?.authSession,
        appScope = appScope,
        onRestoreCompleted = sessionRestoreCompletedHandler(),
        // An expired session that refreshed into Authenticated goes through profile entry again.
        onRefreshCompleted = { sessionState ->
            if (sessionState is LocalAuthSessionState.Authenticated) {
                handleSessionRestore(AuthenticatedProfileEntrySource.RestoredSession)
            }
        },
        onReauthenticationRequired = { reason ->
            requestReauthentication(reason)
        },
        logger = appLogger,
    )
    // Boot runs the startup update check; foreground and background run their helpers in appScope.
    internal val lifecycleCoordinator: AppLifecycleCoordinator = AppLifecycleCoordinator(
        sessionRestorePlaceholderCoordinator = sessionRestorePlaceholderCoordinator,
        stateStore = stateStore,
        onBoot = {
            appUpdateRuntime?.checkOnStartupOnce()
        },
        onForeground = {
            appScope.launch { CalbankAppRuntimeLifecycleForeground(this@CalbankAppRuntime)() }
            appScope.launch { CalbankAppRuntimeLifecycleAppUpdateForeground.lifecycleForeground(this@CalbankAppRuntime) }
        },
        onBackground = {
            appScope.launch { CalbankAppRuntimeLifecycleBackground(this@CalbankAppRuntime)() }
        },
    )
    // Writes the active root modal route into stateStore. requestReauthentication and the other
    // callers read it back through state.value, so the store is the only record of which modal is
    // showing.
    val rootModalCoordinator =
        RootModalCoordinator(
            stateStore = stateStore,
        )
    // Built only when both entry stores exist. beginSessionRestoreLoading runs during
    // construction, so the entry flow starts in its loading state until session restore resolves
    // the first route. The authenticated owner is non-null only for an Authenticated sync state.
    // Health Connect consent is required only when a store exists, its state has an owner and
    // consent has not been reviewed; for example, with no store at all the entry flow never asks
    // for consent.
    val appEntryFlowCoordinator: AppEntryFlowCoordinator? = if (
        appEntryExperienceStore != null &&
        profileSetupLocalStore != null
    ) {
        AppEntryFlowCoordinator(
            experienceStore = appEntryExperienceStore,
            profileSetupStore = profileSetupLocalStore,
            publishState = { entryFlow ->
                stateStore.setAppEntryFlow(entryFlow)
            },
            currentAuthenticatedOwner = {
                (authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)
                    ?.ownerUserId
            },
            persistAuthenticatedProfile = AppEntryProfilePersister(this)::invoke,
            requiresHealthConnectConsent = {
                val healthState = healthConnectStore?.state?.value
                healthState != null &&
                    healthState.ownerUserId != null &&
                    !healthState.settings.consentReviewed
            },
        ).also { it.beginSessionRestoreLoading() }
    } else {
        null
    }
    // Requires both the auth session runtime and the local profile repository, and otherwise stays
    // null; handleSessionRestore then marks the initial route resolved directly. When the server
    // rejects the session, a refresh is tried first, and the reauthentication modal appears only
    // when that refresh returns ReauthenticationRequired. Any other refresh result is ignored.
    // With no auth gateway, nothing happens at all.
    private val authenticatedProfileEntryRuntime: AuthenticatedProfileEntryRuntime? = if (
        authSessionRuntime != null &&
        localProfileRepository != null
    ) {
        AuthenticatedProfileEntryRuntime(
            currentAuthState = {
                authSessionRuntime.toAuthenticatedSyncState()
            },
            readLocalProfile = { owner ->
                localProfileRepository.profile(owner.toString())
            },
            synchronizeAuthenticatedState = {
                authenticatedRemoteSyncRuntime?.syncCurrentAuthState(force = true)
            },
            publishState = { state ->
                appEntryFlowCoordinator?.applyAuthenticatedProfileState(state)
            },
            onSessionRejected = { _, error ->
                val gateway = remoteGatewayGraph?.authSession
                if (gateway != null) {
                    // For example, a rejection with status 401 followed by a refresh that yields
                    // ReauthenticationRequired presents the modal with the reason "Supabase
                    // rejected the current session with HTTP 401."
                    when (
                        authSessionRuntime.refresh(
                            gateway = gateway,
                            now = Instant.now(),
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
            onInitialRouteResolved = InitialRouteResolvedMarker(sessionRestorePlaceholderCoordinator)::invoke,
            logger = appLogger,
        )
    } else {
        null
    }
    // These repositories come straight from the local data graph. Each is null when no graph was
    // supplied, and the methods below that use them return early in that case.
    val myDayLocalRepository =
        localDataGraph?.myDayLocalRepository
    val workspaceDraftPhotoRepository =
        localDataGraph?.workspaceDraftPhotoRepository
    val scaleCaptureRepository =
        localDataGraph?.scaleCaptureRepository
    // Used only as the fallback image reader for foodImageBitmapLoader when the remote gateway
    // graph has no reader of its own.
    val localFoodImageReader: FoodImageReader? = if (localDataGraph != null) {
        LocalFoodImageReader()
    } else {
        null
    }
    // Prefers the remote gateway's image reader and falls back to the local reader. It is null
    // only when neither exists. Decoded thumbnails are cached on disk in the foodThumbnails
    // directory returned by fileRoots.ensure(), or without a disk cache when there is no local
    // graph.
    val foodImageBitmapLoader = (
        remoteGatewayGraph?.foodImageReader
            ?: localFoodImageReader
        )?.let { imageReader ->
        FoodImageBitmapLoader(
            reader = imageReader,
            avifCodec = AwxkeeAvifImageCodec(),
            diskCacheDirectory = localDataGraph?.fileRoots?.ensure()?.foodThumbnails,
        )
    }
    // The avatar loader, cache writer and upload gateway are exposed straight from the remote
    // gateway graph, so all three are null when the remote environment is not ready.
    val avatarImageLoader: AvatarImageLoader? =
        remoteGatewayGraph?.avatarImageLoader
    val avatarImageCacheWriter: AvatarImageCacheWriter? =
        remoteGatewayGraph?.avatarImageCacheWriter
    val avatarUploadGateway: SupabaseAvatarUploadGateway? =
        remoteGatewayGraph?.avatarUploadGateway
    // The callback is registered once at construction, so every local meal change for an owner
    // reaches onMealWriteCommitted, and the changed meal's Health Connect export is scheduled.
    // Accepted food deletions feed the same path.
    val mealFoodWriteRepository =
        localDataGraph?.mealFoodWriteRepository?.also { repository ->
            val scheduleExport = CalbankAppRuntimeMealFoodWriteRepositoryRef(this)
            // mealWriteSync is initialized further down. The callback reads it only when a meal
            // write commits, after construction has finished. Sync is queued before the Health
            // Connect export is scheduled for the changed meal.
            repository.onLocalMealChanged = { owner, mealId ->
                onMealWriteCommitted(owner)
                scheduleExport(owner, mealId)
            }
        }
    // Coordinates meal uploads per owner. The current state comes from the companion helper, which
    // reports SignedOut when there is no auth runtime. The sync lambda raises an error when there
    // is no remote sync runtime, and AuthenticatedMealWriteSync decides what to do with that
    // failure. The retry path enqueues the authenticated background work.
    private val mealWriteSync = AuthenticatedMealWriteSync(
        scope = appScope,
        currentState = { mealSyncState(this) },
        sync = { owner ->
            val runtime = authenticatedRemoteSyncRuntime
                ?: error("Meal sync is unavailable.")
            runtime.syncMealForOwner(owner)
        },
        scheduleRetry = { mealScheduleWork(this) },
    )
    // Syncs only when the signed-in owner still equals the owner that committed, compared by
    // value. For example, if owner A saves a recipe and the session switches to owner B before the
    // sync runs, nothing is uploaded for A. A matching owner triggers a forced sync of all current
    // recipes, not only the one that changed.
    private val recipeWriteSync = AuthenticatedRecipeWriteSync(
        scope = appScope,
        currentState = { recipeSyncState(this) },
        sync = { owner ->
            if (authSessionRuntime?.toAuthenticatedSyncState() ==
                AuthenticatedSyncState.Authenticated(owner)
            ) {
                (authenticatedRemoteSyncRuntime
                    ?: error("Recipe sync is unavailable."))
                    .syncCurrentRecipes(force = true)
            }
        },
        scheduleRetry = { recipeScheduleWork(this) },
    )
    // Uses the same owner-equality guard as recipe sync. A favorite committed by an owner who is
    // no longer signed in is skipped, and a match forces a sync of all current favorites.
    private val favoriteWriteSync = AuthenticatedFavoriteWriteSync(
        scope = appScope,
        currentState = { favoriteSyncState(this) },
        sync = { owner ->
            if (authSessionRuntime?.toAuthenticatedSyncState() ==
                AuthenticatedSyncState.Authenticated(owner)
            ) {
                (authenticatedRemoteSyncRuntime
                    ?: error("Favorite sync is unavailable."))
                    .syncCurrentFavorites(force = true)
            }
        },
        scheduleRetry = { favoriteScheduleWork(this) },
    )
    // Exists only with a local data graph. Pending deletions are stored per application context,
    // and the owner is the persisted owner id, which does not require an Authenticated session.
    // After a commit, the local delete marker is cleared, using the meal-scoped overload when the
    // deletion carries a meal id and the food-only one otherwise. A successful commit also queues
    // a meal sync for that owner.
    private val pendingFoodDeletionCommitter =
        localDataGraph?.let { graph ->
            val interactionStore =
                MyDayLocalInteractionStore(graph.applicationContext)
            PendingFoodDeletionCommitter(
                store = PendingFoodDeletionStore(graph.applicationContext),
                currentOwner = {
                    authSessionRuntime?.persistedOwnerUserId
                },
                delete = CalbankAppRuntimePendingFoodDeletionCommitter(graph)::invoke,
                clearMarker = { deletion ->
                    val mealId = deletion.mealId
                    if (mealId != null) {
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
                onCommitted = { owner ->
                    onMealWriteCommitted(owner)
                },
            )
        }
    val foodFavoriteWriteRepository =
        localDataGraph?.foodFavoriteWriteRepository
    val recipeFavoriteWriteRepository =
        localDataGraph?.recipeFavoriteWriteRepository
    val recipeLocalRepository =
        localDataGraph?.recipeLocalRepository
    // Reads pending-sync flags straight from the database. It is null without a local data graph.
    val pendingSyncIndicators =
        localDataGraph?.let { graph ->
            PendingSyncIndicatorRepository(graph.database)
        }
    // Evaluated once at construction, so it does not change if the repository becomes available
    // later.
    val canSaveWorkspaceRecipes =
        localDataGraph?.recipeWorkspaceSaveRepository != null
    // Built even when appUpdateRuntime is null. The prompt it exposes is shown through
    // rootModalCoordinator, and the dismiss and start methods below act through this coordinator
    // only.
    private val startupUpdatePromptCoordinator = StartupAppUpdatePromptCoordinator(
        updateRuntime = appUpdateRuntime,
        rootModalCoordinator = rootModalCoordinator,
    )
    val startupAppUpdatePrompt = startupUpdatePromptCoordinator.prompt
    // A constant Unconfigured state that stands in for the update state when there is no update
    // runtime.
    private val unconfiguredAppUpdateState = MutableStateFlow(AppUpdateState.Unconfigured)
    val appUpdateState: StateFlow<AppUpdateState> =
        appUpdateRuntime?.state ?: unconfiguredAppUpdateState
    val state: StateFlow<CalbankRuntimeState> = stateStore.state
    // Exists only with an auth session runtime, so explicitSignOut returns null without one. When
    // the sign-out has no owner, the sync runtime's sign-out handling is skipped and only the
    // linked email verification state is cleared.
    private val explicitSignOutLifecycle = authSessionRuntime?.let { runtime ->
        ExplicitSignOutLifecycle(
            authSessionRuntime = runtime,
            remoteSignOutGateway = remoteGatewayGraph?.authSession,
            recordDeviceActivityLogout = {
                authenticatedDeviceActivityCoordinator?.onExplicitSignOut()
            },
            clearCredentialDependentState = { owner ->
                try {
                    owner?.let { authenticatedRemoteSyncRuntime?.handleExplicitSignOut(it) }
                } finally {
                    // Linked email verification state is cleared even when the sync sign-out fails.
                    authenticatedLinkedEmailVerificationRuntime?.handleSignedOut()
                }
            },
        )
    }
    // Only the most recently installed requester is kept, and a new install replaces the previous
    // one. The registration id lets a screen clear its own registration without removing one
    // installed later.
    @Volatile
    private var healthConnectPermissionRequester: HealthConnectPermissionRequesterRegistration? = null

    // Set just before a permission request is launched and read once when the result arrives. A
    // second request made before the first result comes back overwrites it, so that result is
    // handled under the newer purpose.
    @Volatile
    private var healthConnectPermissionPurpose: HealthConnectPermissionPurpose? = null

    // Source of ids handed out to registered Health Connect permission requesters.
    private val healthConnectPermissionRequesterIds = AtomicLong()

    // A counter bumped whenever workspace analysis jobs change, so observers re-read the job
    // lists. Only changes to the value matter. For example, one retry raises it at least twice:
    // once before and once after.
    private val _analysisJobsRevision = MutableStateFlow(0)
    val analysisJobsRevision: StateFlow<Int> = _analysisJobsRevision


    // Records only the error's class name as the category, never its message, so failure details
    // do not reach the log.
    private fun logHealthConnectMealExportFailure(error: Throwable) {
        appLogger?.event(
            area = "health-connect",
            action = "meal-export",
            outcome = "failed",
            errorCategory = error::class.simpleName,
        )
    }

    // Returns null when no owner is Authenticated or when the remote gateway graph or its
    // last-logged-food gateway is missing.
    suspend fun fetchLastLoggedFoodAt(): Instant? {
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated
            ?: return null
        return remoteGatewayGraph?.lastLoggedFood?.fetchLastLoggedFoodAt(authenticated.ownerUserId)
    }

    // Saves the profile locally, then starts a forced remote sync in the background.
    internal suspend fun persistAuthenticatedProfile(setup: ProfileSetupState): Result<Unit> {
        // The failures are checked in a fixed order: no authenticated owner, then an incomplete
        // setup (toLocalProfile returns null), then missing local storage. Only the first one that
        // applies is reported.
        val ownerUserId = (authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)
            ?.ownerUserId
            ?: return Result.failure(IllegalStateException("No authenticated owner is available."))
        val profile = setup.toLocalProfile(ownerUserId) ?: return Result.failure(
            IllegalArgumentException("Profile setup is incomplete."),
        )
        val repository = localProfileRepository
            ?: return Result.failure(IllegalStateException("Local Profile storage is unavailable."))
        // runCatching turns any exception from the local save into a failed Result. The sync is
        // launched on appScope and not awaited, so its outcome never affects the returned Result.
        return runCatching {
            repository.save(profile)
            appScope.launch { authenticatedRemoteSyncRuntime?.syncCurrentAuthState(force = true) }
            Unit
        }
    }


    // Called by the meal repository's change callback and by the pending food deletion committer,
    // and open to other callers. Each call hands the owner to mealWriteSync.
    fun onMealWriteCommitted(owner: UUID) {
        mealWriteSync.onCommitted(owner)
    }

    fun onRecipeWriteCommitted(owner: UUID) {
        recipeWriteSync.onCommitted(owner)
    }

    fun onFavoriteWriteCommitted(owner: UUID) {
        favoriteWriteSync.onCommitted(owner)
    }

    // Returns null when there is no local data graph. The current instant and requireDue are
    // passed through, so the committer decides whether a deletion that is not yet due may be
    // committed.
    suspend fun commitPendingFoodDeletion(id: UUID, requireDue: Boolean): PendingFoodDeletionCommitResult? {
        val committer = pendingFoodDeletionCommitter ?: return null
        return committer.commit(id, Instant.now(), requireDue)
    }

    // Returns false when there is no committer. Otherwise it returns true whenever the committer's
    // cancel returns a non-null value.
    suspend fun cancelPendingFoodDeletion(id: UUID): Boolean =
        pendingFoodDeletionCommitter?.cancel(id) != null

    /**
     * Fire-and-forget on [appScope], so the export is not tied to the caller's coroutine.
     */
    internal fun scheduleHealthConnectMealExport(owner: UUID, mealId: UUID) {
        // Also reached from the completion callbacks wired in create, through the late runtime
        // reference.
        appScope.launch { healthConnectMealExporter?.changed(owner, mealId) }
    }

    // Uses the persisted owner id, so a backfill can start for a restored but not yet
    // authenticated owner. No coroutine is launched when there is no persisted owner.
    internal fun scheduleHealthConnectBackfill() {
        val owner = authSessionRuntime?.persistedOwnerUserId ?: return
        appScope.launch { healthConnectMealExporter?.backfill(owner) }
    }

    // Shorthand used by the restore coordinator; it treats every call as a restored session.
    internal suspend fun handleSessionRestore() {
        handleSessionRestore(AuthenticatedProfileEntrySource.RestoredSession)
    }


    // Restores a persisted session: activates the owner, prepares the initial meal sync,
    // preloads the day timeline and starts the side effects that follow a restore.
    internal suspend fun handleSessionRestore(source: AuthenticatedProfileEntrySource) {
        // Activates the Health Connect store for the persisted owner's string id, or for null when
        // no owner is stored, before any restore work reads Health Connect state.
        val persistedOwnerUserId = authSessionRuntime?.persistedOwnerUserId
        healthConnectStore?.activateOwner(persistedOwnerUserId?.toString())
        // A restored session without a stored meal sync cursor needs an initial meal sync.
        val shouldDeferInitialMealSync = source == AuthenticatedProfileEntrySource.RestoredSession &&
            persistedOwnerUserId != null &&
            localDataGraph?.database?.mealSyncDao()?.cursorFor(persistedOwnerUserId) == null
        // Non-null only when the initial meal sync is deferred. When profile resolution is not
        // Ready or LocalFallback, or when it throws, the sync is cancelled at once. In the Ready
        // or LocalFallback case it stays begun until a second, background resolve finishes.
        val deferredInitialMealSyncRuntime = authenticatedRemoteSyncRuntime?.takeIf { shouldDeferInitialMealSync }
        deferredInitialMealSyncRuntime?.beginInitialMealSync()
        if (persistedOwnerUserId != null) {
            // Hydrates the access snapshot for the owner before the timeline and the profile are
            // resolved, on the calling coroutine.
            authenticatedRemoteSyncRuntime?.accessSnapshotRuntime?.hydrate(persistedOwnerUserId)
        }
        try {
            // The timeline prewarm is awaited before profile resolution. The timelines it returns
            // are used only for the image preload launched below.
            val timelines = prewarmMyDayTimeline(persistedOwnerUserId)
            val profileEntryRuntime = authenticatedProfileEntryRuntime
            if (profileEntryRuntime == null) {
                sessionRestorePlaceholderCoordinator.markInitialRouteResolved()
            } else {
                val initialProfileState = profileEntryRuntime.resolve(
                    source = source,
                )
                // A restored session that resolves to Ready or LocalFallback gets a second resolve
                // in appScope, so the route is settled first and refreshed afterwards. The finally
                // block ends the deferred initial meal sync whether that resolve succeeds, fails
                // or is cancelled.
                if (
                    source == AuthenticatedProfileEntrySource.RestoredSession &&
                    (
                        initialProfileState is AuthenticatedProfileEntryState.Ready ||
                            initialProfileState is AuthenticatedProfileEntryState.LocalFallback
                        )
                ) {
                    appScope.launch {
                        try {
                            profileEntryRuntime.resolve(
                                source = AuthenticatedProfileEntrySource.RestoredSession,
                            )
                        } finally {
                            deferredInitialMealSyncRuntime?.cancelInitialMealSync()
                        }
                    }
                } else {
                    deferredInitialMealSyncRuntime?.cancelInitialMealSync()
                }
            }
            // Launched separately so image decoding never delays restore or routing.
            appScope.launch {
                preloadMyDayBootstrapImages(timelines)
            }
        } catch (throwable: Throwable) {
            // The deferred sync is cancelled before the exception is rethrown, so a failed restore
            // does not leave the initial sync marked pending. The side effects below are skipped
            // on this path.
            deferredInitialMealSyncRuntime?.cancelInitialMealSync()
            throw throwable
        }
        // Runs only after routing succeeded. The first action is an empty lambda. The others
        // notify device activity and run deletion-status, analysis-job and recipe-vision recovery,
        // and each does nothing when its collaborator is null.
        SessionRestoreSideEffectRunner(
            { },
            { authenticatedDeviceActivityCoordinator?.onSessionRestored() },
            { authenticatedAccountDeletionStatusRecovery?.onSessionRestored() },
            { authenticatedAnalysisJobRecovery?.onSessionRestored() },
            { authenticatedRecipeVisionJobRecovery?.onSessionRestored() },
            appLogger,
        ).run()
        // Linked email verification is re-evaluated and background work is scheduled last, after
        // the restore side effects.
        authenticatedLinkedEmailVerificationRuntime?.handleAuthenticatedStateChanged()
        authenticatedBackgroundWorkScheduler?.schedule()
    }

    // Uses today's date in the system time zone. Without an owner, it prewarms today only and
    // returns zero or one cached timeline. With an owner, it prewarms 30 days inclusive: a
    // reference day 30 of a month gives a window from day 1 through day 30. With no local graph,
    // the result is an empty list.
    private suspend fun prewarmMyDayTimeline(ownerUserId: UUID?): List<MyDayTimeline> {
        val reference = LocalDate.now(ZoneId.systemDefault())
        if (ownerUserId == null) {
            localDataGraph?.myDayLocalRepository?.prewarmTimeline(reference, null)
            return listOfNotNull(localDataGraph?.myDayLocalRepository?.cachedTimeline(reference))
        }
        // Thirty-day window ending today.
        return localDataGraph?.myDayLocalRepository
            ?.prewarmTimelineWindow(reference.minusDays(29), reference, ownerUserId)
            .orEmpty()
    }

    private suspend fun preloadMyDayBootstrapImages(timelines: List<MyDayTimeline>) {
        // Flattens picture URLs through the selected timelines, their groups and their foods, in
        // order. Duplicate URLs are not removed here.
        val pictureUrls = selectMyDayBootstrapTimelines(timelines)
            .asSequence()
            .flatMap { timeline -> timeline.groups.asSequence() }
            .flatMap { group -> group.foods.asSequence() }
            .flatMap { food -> food.pictureUrls.asSequence() }
            .toList()
        // Every image is preloaded at a 112 by 112 pixel target. Nothing happens when no bitmap
        // loader exists.
        foodImageBitmapLoader?.preload(pictureUrls, BOOTSTRAP_IMAGE_SIZE_PX, BOOTSTRAP_IMAGE_SIZE_PX)
    }

    // Returns Skipped without an auth runtime or remote gateways. The executor is given session
    // restore, expired-session refresh and an action runner. Each action reports Retry or
    // Completed: deletion recovery retries only on TransportFailure, analysis recovery if any run
    // was DeferredForRecovery, and recipe vision if any run was Deferred. Sync reports Completed
    // unless it throws.
    suspend fun runAuthenticatedBackgroundWork(now: Instant = Instant.now()): AuthenticatedBackgroundWorkResult {
        val authSessionRuntime = authSessionRuntime ?: return AuthenticatedBackgroundWorkResult.Skipped
        val remoteGatewayGraph = remoteGatewayGraph ?: return AuthenticatedBackgroundWorkResult.Skipped
        return AuthenticatedBackgroundWorkExecutor(
            restoreSession = CalbankAppRuntimeRestoreRef(authSessionRuntime)::invoke,
            refreshExpiredSession = { instant -> refreshAuthSessionIfExpired(authSessionRuntime, remoteGatewayGraph, instant) },
            actionRunner = AuthenticatedBackgroundWorkActionRunner(
                currentAuthState = { authSessionRuntime.toAuthenticatedSyncState() },
                sync = {
                    authenticatedRemoteSyncRuntime?.syncCurrentAuthState(true)
                    AuthenticatedBackgroundWorkActionResult.Completed
                },
                accountDeletion = {
                    when (authenticatedAccountDeletionStatusRecovery?.recoverCurrentAuthenticatedOwner()) {
                        // A missing recovery collaborator yields null, which falls into the else
                        // branch. For example, with no account deletion recovery the action
                        // reports Completed and never Retry.
                        AccountDeletionStatusRecoveryOutcome.TransportFailure -> AuthenticatedBackgroundWorkActionResult.Retry
                        else -> AuthenticatedBackgroundWorkActionResult.Completed
                    }
                },
                analysisRecovery = {
                    val runs = authenticatedAnalysisJobRecovery?.recoverCurrentAuthenticatedOwner().orEmpty()
                    if (runs.any { it.outcome == AnalysisJobExecutionOutcome.DeferredForRecovery }) {
                        AuthenticatedBackgroundWorkActionResult.Retry
                    } else {
                        AuthenticatedBackgroundWorkActionResult.Completed
                    }
                },
                recipeVisionRecovery = {
                    val runs = authenticatedRecipeVisionJobRecovery?.recoverCurrentAuthenticatedOwner().orEmpty()
                    if (runs.any { it.outcome == RecipeVisionRecoveryOutcome.Deferred }) {
                        AuthenticatedBackgroundWorkActionResult.Retry
                    } else {
                        AuthenticatedBackgroundWorkActionResult.Completed
                    }
                },
                logger = appLogger
            )
        ).execute(now)
    }


    // Returns null when the submission runtime is missing or the submission yields no outcome.
    // Background work is scheduled only when the outcome requires recovery, so work left
    // unfinished in the foreground is picked up later.
    suspend fun submitAuthenticatedAnalysisJob(command: AuthenticatedAnalysisJobSubmissionCommand): AuthenticatedAnalysisJobSubmissionOutcome? {
        val runtime = authenticatedAnalysisJobSubmissionRuntime ?: return null
        val outcome = runtime.submit(command) ?: return null
        if (outcome.requiresBackgroundRecovery()) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }
        return outcome
    }

    // Returns an empty list when there is no local data graph or analysis job repository.
    suspend fun recentWorkspaceFoodAnalysisJobs(ownerUserId: UUID): List<LocalAnalysisJobRecord> {
        return localDataGraph
            ?.analysisJobLocalRepository
            ?.recentFoodAnalysisJobs(ownerUserId)
            .orEmpty()
    }

    fun activeWorkspaceAnalysisJobsFlow(ownerUserId: UUID): Flow<List<LocalAnalysisJob>> {
        // emptyFlow completes at once without emitting, so a collector sees no list at all rather
        // than an empty list.
        val repository = localDataGraph?.analysisJobLocalRepository ?: return emptyFlow()
        // The flow emits raw records; map each to a job with its thumbnail path.
        return repository.activeFoodAnalysisJobsFlow(ownerUserId).map { records ->
            records.map { record ->
                record.toLocalAnalysisJob().copy(
                    thumbnailPath = record.inputSnapshot?.beforeMediaKey?.let { workspaceAnalysisThumbnailPath(it) },
                )
            }
        }
    }

    /** Dashboard read model: recent workspace food analysis jobs with their thumbnail paths. */
    suspend fun activeWorkspaceAnalysisJobs(ownerUserId: UUID): List<LocalAnalysisJob> =
        recentWorkspaceFoodAnalysisJobs(ownerUserId)
            .map { record ->
                record.toLocalAnalysisJob().copy(
                    thumbnailPath = record.inputSnapshot?.beforeMediaKey?.let { workspaceAnalysisThumbnailPath(it) },
                )
            }

    /** Deletes a failed workspace analysis job of the signed-in owner. */
    suspend fun deleteWorkspaceAnalysisJob(job: LocalAnalysisJob): Boolean {
        // The owner is checked first and then the job's failed status. The repository delete is
        // scoped to the owner, so another owner's job id deletes nothing.
        val ownerUserId = (authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)?.ownerUserId ?: return false
        if (!job.isFailed) return false

        val deleted = localDataGraph
            ?.analysisJobLocalRepository
            ?.deleteFailedFoodAnalysisJob(job.id, ownerUserId)
            ?: false
        // The revision bump, the log event and the refresh of the recent log events happen only
        // after a successful delete. A false result leaves the state unchanged.
        if (deleted) {
            _analysisJobsRevision.value += 1
            appLogger?.event(
                AppLogCategory.MyDay,
                AppLogLevel.info,
                "workspace-food-analysis",
                "delete",
                "deleted",
                job.id.toString(),
            )
            appLogger?.let { stateStore.setRecentLogEvents(it.recent()) }
        }
        return deleted
    }

    // Looks for "<media key>.jpg" inside the workspace drafts directory; for example, the key
    // "abc" maps to workspaceDrafts/abc.jpg. Returns null when there is no local graph or when
    // that path is not an existing regular file.
    internal fun workspaceAnalysisThumbnailPath(sourceMediaKey: String): String? {
        val dir = localDataGraph?.fileRoots?.ensure()?.workspaceDrafts ?: return null
        val file = File(dir, "$sourceMediaKey.jpg")
        return file.takeIf { it.isFile }?.absolutePath
    }



    // Returns null when the intake runtime is missing or the submission yields no outcome. Each
    // stored job record bumps the revision before the caller's callback runs, so observers re-read
    // before the caller reacts.
    suspend fun intakeAuthenticatedWorkspaceFoodAnalysis(
        command: WorkspaceFoodAnalysisIntakeCommand,
        onJobStored: suspend (LocalAnalysisJobRecord) -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome? {
        val runtime = authenticatedWorkspaceFoodAnalysisIntakeRuntime ?: return null
        val outcome = runtime.submit(command) { job ->
            _analysisJobsRevision.value += 1
            onJobStored(job)
        } ?: return null

        if (outcome.requiresBackgroundRecovery()) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }

        return outcome
    }

    // Both early returns report SkippedNotAuthenticated, including the case where only the intake
    // runtime is missing. The default meal id is a name-based UUID built from the media key, so
    // the same key always gives the same meal id. It matches the default in
    // submitWorkspaceCaloriePhoto, because both encode the text as UTF-8.
    suspend fun startWorkspaceCaloriePhoto(
        mediaKey: String,
        occurredAt: Instant = Instant.now(),
        captureSource: String = "embedded_camera",
        languageCode: String? = null,
        mealId: UUID = UUID.nameUUIDFromBytes("workspace-meal:$mediaKey".toByteArray()),
        onJobStored: suspend () -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome? {
        if (authSessionRuntime?.toAuthenticatedSyncState() !is AuthenticatedSyncState.Authenticated) {
            return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        }
        if (authenticatedWorkspaceFoodAnalysisIntakeRuntime == null) {
            return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        }

        // The submission runs in the app scope so it outlives the caller; the caller awaits its outcome.
        val outcome = CompletableDeferred<AuthenticatedWorkspaceFoodAnalysisIntakeOutcome?>()
        // If the caller is cancelled, its await ends but the launched submission keeps running. A
        // failure of the submission completes the deferred exceptionally, so await rethrows it to
        // the caller.
        appScope.launch {
            runCatching {
                submitWorkspaceCaloriePhoto(
                    mediaKey = mediaKey,
                    occurredAt = occurredAt,
                    captureSource = captureSource,
                    languageCode = languageCode,
                    mealId = mealId,
                    onJobStored = {
                        onJobStored()
                    },
                )
            }.onSuccess { submittedOutcome ->
                if (!outcome.isCompleted) {
                    outcome.complete(submittedOutcome)
                }
            }.onFailure(outcome::completeExceptionally)
        }
        return outcome.await()
    }


    /**
     * Retries the analysis intake for [job] using its stored input snapshot.
     *
     * Returns `null` when no owner is signed in, the runtime has no local storage, the job or its
     * input snapshot cannot be found, or the intake runtime is missing. The analysis jobs revision
     * is bumped before the retry, each time the retry reports a record update, and once more when
     * the retry finishes.
     */
    suspend fun retryWorkspaceAnalysisJob(job: LocalAnalysisJob): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome? {
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState()
            as? AuthenticatedSyncState.Authenticated ?: return null
        val ownerUserId = authenticated.ownerUserId ?: return null
        val graph = localDataGraph ?: return null
        val repository = graph.analysisJobLocalRepository ?: return null
        val existing = repository.jobById(job.id) ?: return null
        val snapshot = existing.inputSnapshot ?: return null

        _analysisJobsRevision.value += 1
        return try {
            // The idempotency key prefers the job's source media key over the stored key. The meal
            // type comes from the stored raw value, or otherwise from the capture hour, so a
            // snapshot without a raw type captured at 12:30 local time becomes Lunch. The snapshot
            // is re-owned to the current owner. Without an intake runtime, the outcome is null but
            // the finally block still bumps the revision.
            val outcome = authenticatedWorkspaceFoodAnalysisIntakeRuntime?.retry(
                WorkspaceFoodAnalysisIntakeCommand(
                    idempotencyKey = job.sourceMediaKey ?: existing.idempotencyKey,
                    mealType = snapshot.mealTypeRaw?.let(MealType.Companion::fromRaw) ?: mealTypeFor(snapshot.occurredAt),
                    inputSnapshot = snapshot.copy(ownerUserId = ownerUserId),
                ),
                onJobStored = { _analysisJobsRevision.value += 1 },
            )
            if (outcome != null && outcome.requiresBackgroundRecovery()) {
                authenticatedBackgroundWorkScheduler?.schedule()
            }
            outcome
        } finally {
            _analysisJobsRevision.value += 1
        }
    }

    /**
     * Resolves a single workspace food photo for the signed-in owner. Returns `null` when there is
     * no signed-in owner or no recognition orchestrator; queued full or deferred pair analyses are
     * handed to the background worker.
     */
    suspend fun resolveWorkspaceFoodSingle(
        photo: WorkspaceFoodPhoto,
        mealId: UUID,
        mealType: MealType = mealTypeFor(photo.occurredAt),
        languageCode: String,
        totalWeightGrams: Double? = null,
    ): WorkspaceFoodRecognitionOutcome? {
        // The default meal type is computed from the photo's capture time when no meal type is
        // passed in.
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState()
            as? AuthenticatedSyncState.Authenticated ?: return null
        val outcome = workspaceFoodRecognitionOrchestrator?.resolveSingle(
            photo = photo,
            mealId = mealId,
            ownerUserId = authenticated.ownerUserId,
            mealType = mealType,
            languageCode = languageCode,
            totalWeightGrams = totalWeightGrams,
        )
        // Only the two queued outcomes schedule background work. Resolved, cached or failed
        // outcomes leave the scheduler untouched.
        if (outcome is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued
            || outcome is WorkspaceFoodRecognitionOutcome.DeferredPairQueued
        ) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }
        return outcome
    }


    suspend fun resolveWorkspaceFoodPair(
        before: WorkspaceFoodPhoto?,
        after: WorkspaceFoodPhoto?,
        mealId: UUID?,
        mealType: MealType? = null,
        languageCode: String?,
        totalWeightGrams: Double? = null,
    ): WorkspaceFoodRecognitionOutcome? {
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated
            ?: return null
        // The result is null when no orchestrator is configured, and null is passed back to the
        // caller.
        // The orchestrator needs both photos and the meal; without one nothing is resolved.
        if (before == null || after == null || mealId == null) return null
        // Without an explicit meal type, the before photo's capture time decides the meal type.
        val result = workspaceFoodRecognitionOrchestrator?.resolvePair(
            before = before,
            after = after,
            mealId = mealId,
            ownerUserId = authenticated.ownerUserId,
            mealType = mealType ?: mealTypeFor(before.occurredAt),
            languageCode = languageCode,
            totalWeightGrams = totalWeightGrams,
        )
        // As with a single photo, only the full-analysis or deferred-pair queued outcomes schedule
        // background work.
        if (
            result is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued ||
            result is WorkspaceFoodRecognitionOutcome.DeferredPairQueued
        ) {
            authenticatedBackgroundWorkScheduler?.schedule()
        }
        return result
    }

    // Does nothing when recognition caching, and with it the warmup runtime, is not configured.
    fun requestWorkspaceFoodRecognitionWarmup(
        trigger: FoodRecognitionTrigger,
    ) {
        workspaceFoodWarmupRuntime?.request(trigger)
    }

    suspend fun submitWorkspaceCaloriePhoto(
        mediaKey: String,
        occurredAt: Instant = Instant.now(),
        captureSource: String = "embedded_camera",
        languageCode: String? = null,
        mealId: UUID = UUID.nameUUIDFromBytes("workspace-meal:$mediaKey".toByteArray(Charsets.UTF_8)),
        onJobStored: suspend () -> Unit = {},
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
        // Each call uses a fresh random idempotency key, so submitting the same media key twice
        // creates two jobs, both pointing at the same derived meal id. The snapshot has no after
        // photo and no weight. A null result from intake, meaning the runtime is missing, is
        // reported as SkippedNotAuthenticated.
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        val result = intakeAuthenticatedWorkspaceFoodAnalysis(
            command = WorkspaceFoodAnalysisIntakeCommand(
                idempotencyKey = UUID.randomUUID().toString(),
                mealType = mealTypeFor(occurredAt),
                inputSnapshot = AnalysisJobInputSnapshot(
                    mediaKey,
                    null,
                    mealId,
                    authenticated.ownerUserId,
                    occurredAt,
                    captureSource,
                    null,
                    null,
                    true,
                    languageCode,
                    null,
                    null,
                    null,
                ),
            ),
            onJobStored = { onJobStored() },
        ) ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        if (
            result is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed &&
            result.execution == AnalysisJobExecutionOutcome.Completed
        ) {
            // Refresh remote state once the analysis has completed; failures are ignored.
            appScope.launch {
                runCatching {
                    authenticatedRemoteSyncRuntime?.syncCurrentAuthState(force = true)
                }
            }
        }
        return result
    }


    suspend fun submitWorkspaceCaloriePair(
        beforeMediaKey: String,
        afterMediaKey: String,
        occurredAt: Instant,
        captureSource: String?,
        languageCode: String,
        totalWeightGrams: Double?,
        mealId: UUID?,
        onJobStored: suspend () -> Unit,
    ): AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
        // The blank-key checks come after the authentication check. An unauthenticated call with
        // blank keys therefore returns SkippedNotAuthenticated instead of throwing
        // IllegalArgumentException.
        val authenticated = authSessionRuntime?.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated
            ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        require(beforeMediaKey.isNotBlank()) { "beforeMediaKey must not be blank" }
        require(afterMediaKey.isNotBlank()) { "afterMediaKey must not be blank" }

        val identity = UUID.randomUUID().toString()
        val command = WorkspaceFoodAnalysisIntakeCommand(
            identity,
            mealTypeFor(occurredAt),
            AnalysisJobInputSnapshot(
                beforeMediaKey,
                afterMediaKey,
                mealId ?: UUID.nameUUIDFromBytes("workspace-meal:$beforeMediaKey".toByteArray()),
                authenticated.ownerUserId,
                occurredAt,
                captureSource ?: "embedded_camera",
                totalWeightGrams,
                null,
                true,
                languageCode,
            ),
        )
        val outcome = intakeAuthenticatedWorkspaceFoodAnalysis(
            command = command,
            onJobStored = {
                onJobStored()
            },
        ) ?: return AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated
        // Any outcome other than a completed execution is returned without a sync, including
        // skipped, failed and deferred outcomes.
        if (
            outcome !is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed ||
            outcome.execution != AnalysisJobExecutionOutcome.Completed
        ) {
            return outcome
        }
        // Completed analyses trigger a best-effort remote sync in the background.
        appScope.launch {
            runCatching {
                authenticatedRemoteSyncRuntime?.syncCurrentAuthState(true)
            }
        }
        return outcome
    }

    // Uses the hour in the system time zone: 6 to 10 is Breakfast, 11 to 14 is Lunch, and 17 to 20
    // is Dinner. Every other hour, including 15, 16 and 21 through 5, is Snack. For example, 10:59
    // gives Breakfast and 16:00 gives Snack.
    private fun mealTypeFor(occurredAt: Instant): MealType {
        val hour = ZonedDateTime.ofInstant(occurredAt, ZoneId.systemDefault()).hour
        return when (hour) {
            in 6..10 -> MealType.Breakfast
            in 11..14 -> MealType.Lunch
            in 17..20 -> MealType.Dinner
            else -> MealType.Snack
        }
    }

    // Returns null when the local graph or the recipe vision job repository is missing, as well as
    // when no job matches.
    suspend fun recipeVisionJob(
        ownerUserId: UUID,
        identity: RecipeVisionRequestIdentity,
    ): LocalRecipeVisionJob? =
        localDataGraph?.recipeVisionJobLocalRepository?.jobFor(
            ownerUserId,
            identity,
        )

    // Returns an empty list when there is no local repository.
    suspend fun recipeIngredientJobsForMedia(
        ownerUserId: UUID,
        mediaKey: String,
    ): List<LocalRecipeVisionJob> =
        localDataGraph?.recipeVisionJobLocalRepository?.ingredientJobsForMedia(
            ownerUserId = ownerUserId,
            mediaKey = mediaKey,
        ).orEmpty()

    suspend fun recipeVisionResult(job: LocalRecipeVisionJob): LocalRecipeVisionResult? =
        localDataGraph?.recipeVisionResultLocalRepository?.resultFor(job)

    // Returns null when the submission runtime is missing. Background work is scheduled only for
    // outcomes that require recovery, and the outcome is returned unchanged.
    suspend fun submitAuthenticatedRecipeVisionJob(snapshot: RecipeVisionJobSnapshot): AuthenticatedRecipeVisionJobSubmissionOutcome? =
        authenticatedRecipeVisionJobSubmissionRuntime
            ?.submit(snapshot)
            ?.also { outcome ->
                if (outcome.requiresBackgroundRecovery()) {
                    authenticatedBackgroundWorkScheduler?.schedule()
                }
            }

    // The order matters: the scale adapter closes first, then the scope is cancelled so no
    // launched work can touch storage, and then the database closes. After this, the runtime
    // cannot launch work or read the database.
    internal fun closeAfterBackgroundWorker() {
        workspaceScaleAdapter?.close()
        appScope.cancel()
        localDataGraph?.database?.close()
    }

    // Closes only the scale adapter. appScope and the database stay open, so the runtime can still
    // be used.
    fun close() {
        workspaceScaleAdapter?.close()
    }

    suspend fun beginOAuthAuthorization(configuration: OAuthAuthorizationConfiguration): OAuthAuthorizationLaunchResult? =
        oauthCallbackPlatformBridge?.begin(configuration)

    suspend fun beginGoogleOAuthAuthorization(): OAuthAuthorizationLaunchResult? =
        beginOAuthAuthorization(OAuthProvider.Google)

    suspend fun beginOAuthAuthorization(
        provider: OAuthProvider,
    ): OAuthAuthorizationLaunchResult? {
        // Returns null unless the remote environment loaded as Ready. The provider decides which
        // configuration is built from that environment.
        val environment = (remoteEnvironment as? CalbankRemoteEnvironmentLoadResult.Ready)
            ?.environment
            ?: return null
        val configuration = when (provider) {
            OAuthProvider.Google ->
                SupabaseGoogleOAuthConfiguration.create(environment)
            OAuthProvider.Apple ->
                SupabaseAppleOAuthConfiguration.create(environment)
        }
        return oauthCallbackPlatformBridge?.begin(configuration)
    }

    // The logging runs on appScope, so the caller does not wait for it.
    fun recordOAuthLaunchFailure(failure: OAuthLaunchFailure) {
        appLogger?.let { logger ->
            appScope.launch {
                CalbankAppRuntimeOAuthLaunchFailure(logger = logger, failure = failure, runtime = this@CalbankAppRuntime)()
            }
        }
    }

    suspend fun handleOAuthCallback(intent: Intent): OAuthFlowResult? {
        // Returns null when there is no bridge or the bridge does not recognize the intent.
        // Session restore after a successful exchange happens through the bridge's onAuthenticated
        // callback, not here.
        val result = oauthCallbackPlatformBridge?.handleIntent(intent) ?: return null

        // A successful sign-in only dismisses the top modal. Every failure is reported to the
        // entry flow; for example, a ProviderError without a description shows "Sign-in was
        // cancelled."
        when (result) {
            is OAuthFlowResult.Authenticated -> rootModalCoordinator.dismiss()
            is OAuthFlowResult.Rejected -> appEntryFlowCoordinator?.reportOAuthSignInFailure(result.reason)
            is OAuthFlowResult.ProviderError ->
                appEntryFlowCoordinator?.reportOAuthSignInFailure(
                    result.description ?: "Sign-in was cancelled.",
                )
            is OAuthFlowResult.ExchangeFailed ->
                appEntryFlowCoordinator?.reportOAuthSignInFailure(
                    "Sign-in could not be completed. ${result.reason}",
                )
        }

        return result
    }

    fun requestReauthentication(
        reason: String = "Your session needs to be connected again.",
    ) {
        // A second request made while the reauthentication modal is showing does nothing, so the
        // reason shown is the first one.
        if (
            state.value.activeRootModalRoute !is RootModalRoute.ReauthenticationRequired
        ) {
            rootModalCoordinator.present(
                RootModalRoute.ReauthenticationRequired(reason = reason),
            )
        }
    }

    fun retryAuthenticatedProfile() {
        appScope.launch {
            val runtime = authSessionRuntime
            if (runtime != null) {
                val evaluatedAt = Instant.now()
                // The prior state is captured before restore, because restore can replace a
                // RefreshFailed or ReauthenticationRequired state that should still trigger a
                // refresh.
                val priorState = runtime.state.value
                val restoredState = runtime.restore(evaluatedAt)
                val requiresRefresh = priorState is LocalAuthSessionState.RefreshFailed ||
                    priorState is LocalAuthSessionState.ReauthenticationRequired ||
                    restoredState is LocalAuthSessionState.Expired
                if (requiresRefresh) {
                    remoteGatewayGraph?.authSession?.let { authSessionGateway ->
                        runtime.refresh(authSessionGateway, evaluatedAt)
                    }
                }
            }

            // Runs whether or not a refresh happened, and even when there is no auth runtime, so
            // the entry flow always receives a fresh resolution.
            authenticatedProfileEntryRuntime?.resolve(
                source = AuthenticatedProfileEntrySource.RestoredSession,
            )
        }
    }

    suspend fun saveWorkspaceRecipe(
        request: RecipeWorkspaceSaveRequest,
    ): WorkspaceRecipeSaveOutcome {
        val repository = localDataGraph?.recipeWorkspaceSaveRepository
            ?: return WorkspaceRecipeSaveOutcome.LocalStorageUnavailable
        val authState = authSessionRuntime?.state?.value
        // The owner is parsed from the Authenticated session's subject id. Any other session
        // state, or a subject id that is not a UUID, gives null, and the recipe is then saved
        // without an owner.
        val ownerProfileId = (authState as? LocalAuthSessionState.Authenticated)
            ?.session
            ?.subjectId
            ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
        // Cancellation is rethrown so the caller's cancellation still propagates. Any other
        // exception becomes LocalSaveFailed, using its message when it is not blank and a fixed
        // message otherwise.
        val result = try {
            repository.save(request, ownerProfileId)
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            return WorkspaceRecipeSaveOutcome.LocalSaveFailed(
                throwable.message?.takeIf { it.isNotBlank() }
                    ?: "Local Recipe storage could not complete the save.",
            )
        }
        // Only saves with an owner queue a recipe sync. A save without an account is reported as
        // local only.
        if (ownerProfileId == null) {
            return WorkspaceRecipeSaveOutcome.SavedLocallyWithoutAccount(result.recipeId)
        }
        onRecipeWriteCommitted(ownerProfileId)
        return WorkspaceRecipeSaveOutcome.SavedLocallyAwaitingSync(result.recipeId)
    }


    // The sync runs on appScope, and the result is turned into a message and handed to onResult on
    // the main thread.
    fun syncAuthenticatedRemoteState(onResult: (String) -> Unit) {
        appScope.launch {
            val result = syncAuthenticatedRemoteState()
            withContext(Dispatchers.Main.immediate) {
                syncAuthenticatedRemoteStateResult(
                    result = result,
                    onResult = onResult,
                )
            }
        }
    }

    // Uses the same session gating and error mapping as syncAuthenticatedRemoteState, but forces
    // only the recipe sync.
    suspend fun syncAuthenticatedRecipeState(): AuthenticatedRemoteSyncResult {
        val sessionState = authSessionRuntime?.state?.value
            ?: return AuthenticatedRemoteSyncResult.Unavailable

        // Every state except Authenticated maps to its own message. The Authenticated branch
        // exists only so the when expression is exhaustive and cannot be reached here.
        if (sessionState !is LocalAuthSessionState.Authenticated) {
            return AuthenticatedRemoteSyncResult.Unauthenticated(
                reason = when (sessionState) {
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
            runtime.syncCurrentRecipes(force = true)
            AuthenticatedRemoteSyncResult.Succeeded
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: AuthenticatedRemoteSyncException) {
            // Each partial failure keeps its capability and a detail: the error message if it is
            // not blank, otherwise the error's class name, and as a last resort "Unknown error".
            // The two lists line up index by index.
            AuthenticatedRemoteSyncResult.PartiallyFailed(
                capabilities = cause.failures.map { it.capability },
                details = cause.failures.map { failure ->
                    failure.error.message?.takeIf { it.isNotBlank() }
                        ?: failure.error::class.simpleName
                        ?: "Unknown error"
                },
            )
        } catch (cause: Throwable) {
            AuthenticatedRemoteSyncResult.Failed(cause.message.orEmpty())
        }
    }

    // Forces the full authenticated sync. A missing auth runtime or sync runtime both give
    // Unavailable.
    suspend fun syncAuthenticatedRemoteState(): AuthenticatedRemoteSyncResult {
        val sessionState = authSessionRuntime?.state?.value
            ?: return AuthenticatedRemoteSyncResult.Unavailable

        if (sessionState !is LocalAuthSessionState.Authenticated) {
            return AuthenticatedRemoteSyncResult.Unauthenticated(
                reason = when (sessionState) {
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
            runtime.syncCurrentAuthState(force = true)
            AuthenticatedRemoteSyncResult.Succeeded
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: AuthenticatedRemoteSyncException) {
            AuthenticatedRemoteSyncResult.PartiallyFailed(
                capabilities = cause.failures.map { it.capability },
                details = cause.failures.map { failure ->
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

        // The entry flow and the modals are reset only when the lifecycle ends in SignedOut. Any
        // other result is returned without changing the UI.
        if (result.state == LocalAuthSessionState.SignedOut) {
            appEntryFlowCoordinator?.applyAuthenticatedProfileState(AuthenticatedProfileEntryState.SignedOut)
            rootModalCoordinator.dismissAll()
        }

        return result
    }


    suspend fun requestAccountDeletion(): AccountDeletionRequestResult {
        // A session that is not Authenticated, or a subject id that is not a UUID, gives
        // Unauthenticated before the submission runtime is checked.
        val deletionSession = authSessionRuntime?.state?.value as? LocalAuthSessionState.Authenticated
            ?: return AccountDeletionRequestResult.Unauthenticated
        val userId = runCatching { UUID.fromString(deletionSession.session.subjectId) }.getOrNull()
            ?: return AccountDeletionRequestResult.Unauthenticated
        val runtime = accountDeletionSubmissionRuntime ?: return AccountDeletionRequestResult.Unavailable

        // Both confirmations are set to true here, so the draft passed in always carries them.
        // NotSubmitted is then reported as missing confirmations.
        val result = runtime.submit(
            ownerUserId = userId,
            state = LocalAccountDeletionState(
                AccountDeletionDraft(
                    hasConfirmedAccountDeletion = true,
                    hasAcknowledgedSubscriptionNotice = true,
                ),
            ),
        )
        return when (result.outcome) {
            AccountDeletionSubmissionOutcome.NotSubmitted -> {
                AccountDeletionRequestResult.Failed("The required confirmations are missing.")
            }

            AccountDeletionSubmissionOutcome.Accepted -> {
                // Completion is detected by the status name "Completed". Any other status, or a
                // missing remote request, is treated as not yet completed.
                val completed = result.remoteRequest?.status?.name == "Completed"
                if (completed) {
                    // A completed remote deletion also needs local completion. Only a Completed
                    // local outcome resets the entry flow and the modals; otherwise the request is
                    // reported as failed even though the server accepted it.
                    when (accountDeletionCompletionExecutor?.execute(userId)) {
                        AccountDeletionCompletionOutcome.Completed -> {
                            appEntryFlowCoordinator?.applyAuthenticatedProfileState(AuthenticatedProfileEntryState.SignedOut)
                            rootModalCoordinator.dismissAll()
                        }

                        // A missing completion executor is reported like a failed local sign-out.
                        is AccountDeletionCompletionOutcome.LocalSignOutFailed,
                        null,
                        -> {
                            return AccountDeletionRequestResult.Failed(
                                "The deletion was accepted, but local sign-out could not complete.",
                            )
                        }
                    }
                }
                // A request that was accepted but not yet completed is returned with isCompleted
                // false. The request id falls back to an empty string when the server returned
                // none.
                AccountDeletionRequestResult.Submitted(
                    requestId = result.remoteRequest?.requestId.orEmpty(),
                    isCompleted = completed,
                )
            }

            AccountDeletionSubmissionOutcome.RemoteFailure,
            AccountDeletionSubmissionOutcome.TransportFailure,
            -> {
                // Uses the failure reason stored in the submission state when there is one, and
                // otherwise "Please try again."
                AccountDeletionRequestResult.Failed(
                    (result.state.submission as? AccountDeletionSubmissionState.Failed)
                        ?.reason
                        ?: "Please try again.",
                )
            }
        }
    }

    // Both prompt actions go through the startup prompt coordinator, which is always present even
    // without an update runtime.
    fun dismissStartupAppUpdatePrompt() {
        startupUpdatePromptCoordinator.dismiss()
    }

    fun startStartupAppUpdate() {
        startupUpdatePromptCoordinator.startUpdate()
    }

    // Does nothing when no update runtime exists.
    fun handleAppUpdateIntent(intent: AppUpdateIntent) {
        appUpdateRuntime?.submit(intent)
    }

    // Returns without launching when there is no local data graph. The graph is captured before
    // the launch and passed to the coroutine.
    fun startLocalPersistenceFoundation() {
        val graph = localDataGraph ?: return
        appScope.launch {
            startLocalPersistenceFoundationCoroutine(graph)
        }
    }

    fun insertWorkspaceBarcodeAnalysisFixtureMeal(
        day: LocalDate,
        onResultMessage: (String) -> Unit,
    ) {
        // The missing-repository case is reported at once on the caller's thread. Otherwise the
        // message comes from the launched coroutine.
        val repository = myDayLocalRepository
        if (repository == null) {
            onResultMessage("My Day local repository unavailable")
            return
        }
        appScope.launch {
            CalbankAppRuntimeInsertWorkspaceBarcodeAnalysisFixtureMeal.insertWorkspaceBarcodeAnalysisFixtureMeal(
                repository = repository,
                day = day,
                runtime = this@CalbankAppRuntime,
                onResultMessage = onResultMessage,
            )
        }
    }

    // Each foundation starter launches only when its dependencies exist, and Health Connect also
    // needs the auth runtime.
    fun startSettingsFoundation() {
        val repository = settingsRepository ?: return
        appScope.launch {
            startSettingsFoundationCoroutine(repository)
        }
    }

    fun startHealthConnectFoundation() {
        val store = healthConnectStore ?: return
        val authRuntime = authSessionRuntime ?: return
        appScope.launch {
            startHealthConnectFoundationCoroutine(authRuntime, store)
        }
    }

    // Ids come from a counter that starts at zero and is incremented first, so the first
    // registration gets 1. A new install replaces any earlier requester.
    fun installHealthConnectPermissionRequester(requester: (Set<String>) -> Unit): Long {
        val registration = HealthConnectPermissionRequesterRegistration(
            id = healthConnectPermissionRequesterIds.incrementAndGet(),
            launch = requester,
        )
        healthConnectPermissionRequester = registration
        return registration.id
    }

    // Clears the requester only if the id still matches. For example, if screen A installs id 1
    // and then screen B installs id 2, A clearing id 1 leaves B's requester in place.
    fun clearHealthConnectPermissionRequester(registrationId: Long) {
        if (healthConnectPermissionRequester?.id == registrationId) {
            healthConnectPermissionRequester = null
        }
    }

    // This request and the three below return false when no requester is installed, when there is
    // no store, or when the capabilities map to no permission names. True means only that a
    // request was launched.
    fun requestInitialHealthConnectPermissions(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.InitialEntry,
            capabilities = HealthConnectContract.initialConsentCapabilities,
        )
    }

    fun requestProfileHealthConnectPermissions(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.ProfileConnect,
            capabilities = HealthConnectContract.ProfileConnectCapabilities,
        )
    }

    fun requestHealthConnectNutritionImportPermission(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.NutritionImport,
            capabilities = setOf(HealthConnectCapability.ReadNutrition),
        )
    }

    fun requestHealthConnectNutritionExportPermission(): Boolean {
        return requestHealthConnectPermissions(
            purpose = HealthConnectPermissionPurpose.NutritionExport,
            capabilities = setOf(HealthConnectCapability.WriteNutrition),
        )
    }

    // A failed launch is logged at warning level and a successful one at debug level, and the
    // result is returned unchanged.
    fun openHealthConnectSettings(): Boolean {
        val opened = healthConnectNavigator?.openSettings() ?: false
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = if (opened) AppLogLevel.debug else AppLogLevel.warning,
            event = "health-connect-action",
            subject = "open-settings",
            outcome = if (opened) "launched" else "not-launched",
        )
        return opened
    }

    fun openHealthConnectProviderInstall(): Boolean {
        return healthConnectNavigator?.openProviderInstall() ?: false
    }

    fun skipHealthConnectEntry() {
        // Without a store, the entry flow continues at once with a manual-details message.
        // Otherwise the skip runs on appScope.
        val store = healthConnectStore
        if (store == null) {
            appEntryFlowCoordinator?.continueFromHealthConnectConsent(
                statusMessage = "Health Connect is unavailable; continue with manual details.",
            )
            return
        }
        appScope.launch {
            skipHealthConnectEntryCoroutine(store)
        }
    }

    suspend fun handleHealthConnectPermissionResult(grantedPermissionNames: Set<String>) {
        val healthConnectStore = healthConnectStore ?: return
        // A result that arrives with no pending purpose, such as a duplicate delivery, is ignored.
        val purpose = healthConnectPermissionPurpose ?: return
        // A permission result is consumed only once.
        healthConnectPermissionPurpose = null
        when (purpose) {
            // For both consent purposes, the granted names mark consent as reviewed, and a
            // backfill starts if nutrition export is already enabled. The profile is then
            // imported, and only initial entry continues the entry flow with the import message.
            HealthConnectPermissionPurpose.InitialEntry,
            HealthConnectPermissionPurpose.ProfileConnect -> {
                healthConnectStore.markConsentReviewed(grantedPermissionNames)
                val settings = healthConnectStore.state.value.settings
                if (settings.nutritionExportEnabled) {
                    scheduleHealthConnectBackfill()
                }
                val children = importHealthConnectProfile()
                if (purpose == HealthConnectPermissionPurpose.InitialEntry) {
                    appEntryFlowCoordinator?.continueFromHealthConnectConsent(children)
                }
            }
            // The platform state is refreshed before permissions are read, so the flag reflects
            // what was actually granted rather than the state cached before the request.
            HealthConnectPermissionPurpose.NutritionImport -> {
                healthConnectStore.refreshPlatformStateNow()
                val granted = healthConnectStore.state.value.permissions.grants(
                    HealthConnectCapability.ReadNutrition,
                )
                healthConnectStore.setNutritionImportEnabled(granted)
            }
            // As with import, but a granted write permission also starts a backfill of existing
            // meals.
            HealthConnectPermissionPurpose.NutritionExport -> {
                healthConnectStore.refreshPlatformStateNow()
                val granted = healthConnectStore.state.value.permissions.grants(
                    HealthConnectCapability.WriteNutrition,
                )
                healthConnectStore.setNutritionExportEnabled(granted)
                if (granted) {
                    scheduleHealthConnectBackfill()
                }
            }
        }
    }

    fun refreshHealthConnectProfile(onResult: (String) -> Unit = {}) {
        // Measured with the monotonic elapsed clock, so the logged duration is unaffected by
        // changes to the wall clock.
        val requestStartedAt = SystemClock.elapsedRealtime()
        val beforeState = healthConnectStore?.state?.value
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = AppLogLevel.debug,
            message = "health-connect-action",
            component = "sync-profile",
            status = "requested",
            extras = mapOf(
                "availability" to beforeState?.availability?.name,
                "connection_status" to beforeState?.connectionStatus?.name,
                "is_refreshing" to beforeState?.profileRefreshing?.toString(),
            ),
        )
        appScope.launch {
            val children = importHealthConnectProfile()
            val afterState = healthConnectStore?.state?.value
            appLogger?.event(
                category = AppLogCategory.Profile,
                level = AppLogLevel.debug,
                message = "health-connect-action",
                component = "sync-profile",
                status = "completed",
                extras = mapOf(
                    "duration_ms" to (SystemClock.elapsedRealtime() - requestStartedAt).toString(),
                    "is_refreshing" to afterState?.profileRefreshing?.toString(),
                ),
            )
            // The message is delivered on the main thread after the completion event has been
            // logged.
            withContext(Dispatchers.Main.immediate) {
                onResult(children)
            }
        }
    }

    // Enabling sync also starts a meal backfill, while disabling only stores the flag.
    fun setHealthConnectSyncEnabled(enabled: Boolean) {
        val store = healthConnectStore ?: return
        appScope.launch {
            store.setSyncEnabled(enabled)
            if (enabled) {
                scheduleHealthConnectBackfill()
            }
        }
    }

    fun setHealthConnectNutritionImportEnabled(enabled: Boolean) {
        val store = healthConnectStore ?: return
        // Enabling without the read grant launches a permission request and returns. The flag is
        // then set by handleHealthConnectPermissionResult from the actual grant. Disabling is
        // stored directly.
        if (enabled && !store.state.value.permissions.grants(HealthConnectCapability.ReadNutrition)) {
            requestHealthConnectNutritionImportPermission()
            return
        }
        appScope.launch { store.setNutritionImportEnabled(enabled) }
    }

    fun setHealthConnectNutritionExportEnabled(enabled: Boolean) {
        val store = healthConnectStore ?: return
        // Works like import enabling, but uses the write grant, and enabling with the grant
        // already present also starts a backfill.
        if (enabled && !store.state.value.permissions.grants(HealthConnectCapability.WriteNutrition)) {
            requestHealthConnectNutritionExportPermission()
            return
        }
        appScope.launch {
            store.setNutritionExportEnabled(enabled)
            if (enabled) {
                scheduleHealthConnectBackfill()
            }
        }
    }

    fun dismissTrendsHealthConnectPrompt() {
        val store = healthConnectStore ?: return
        appScope.launch { store.dismissTrendsConnectPrompt() }
    }

    // The setup modal is presented only when the coordinator accepts opening the consent flow for
    // this caller.
    fun openHealthConnectConsentFlow(caller: AppEntryCaller) {
        val coordinator = appEntryFlowCoordinator ?: return
        if (coordinator.openHealthConnectConsentFlow(caller)) {
            rootModalCoordinator.present(RootModalRoute.AppEntrySetup)
        }
    }

    private fun requestHealthConnectPermissions(
        purpose: HealthConnectPermissionPurpose,
        capabilities: Set<HealthConnectCapability>,
    ): Boolean {
        // The order of checks means a missing requester or store, or no permission names, leaves
        // the pending purpose unchanged.
        val registration = healthConnectPermissionRequester ?: return false
        val store = healthConnectStore ?: return false
        val names = store.permissionNames(capabilities)
        if (names.isEmpty()) return false
        // The purpose is set before the requester is launched, so a result delivered immediately
        // can still find it.
        healthConnectPermissionPurpose = purpose
        registration.launch(names)
        return true
    }



    // Returns a user-facing message instead of throwing. With no granted profile-read capability,
    // it reports a missing permission when permissions are partial or missing, and reports "not
    // connected" otherwise.
    private suspend fun importHealthConnectProfile(): String {
        val store = healthConnectStore ?: return "Health Connect is unavailable."
        val current = store.state.value
        val readableProfileCapabilities = current.permissions.granted.intersect(HealthConnectContract.profileReadCapabilities)
        if (readableProfileCapabilities.isEmpty()) {
            return when (current.connectionStatus) {
                HealthConnectConnectionStatus.PartiallyGranted,
                HealthConnectConnectionStatus.PermissionsMissing -> "Health Connect height or weight permission was not granted; continue with manual details."
                else -> "Health Connect is not connected; continue with manual details."
            }
        }

        val snapshotResult = store.refreshProfile()
        // A failed refresh returns a message with the error text, trimmed so a null message leaves
        // "Health Connect profile refresh failed." without a trailing space.
        snapshotResult.exceptionOrNull()?.let { error ->
            return "Health Connect profile refresh failed. ${error.message.orEmpty()}".trim()
        }
        val snapshot = snapshotResult.getOrThrow()
        // The snapshot reaches the entry flow before it is imported into the profile store, so
        // profile setup can show the values even when the import does not apply them.
        appEntryFlowCoordinator?.applyHealthConnectProfileSnapshot(snapshot)
        // An update launches a background sync, and the message names what was imported. When the
        // store is missing or reports Unavailable, the message depends only on whether the
        // snapshot holds a height or a weight.
        return when (val importOutcome = authenticatedProfileStore?.importHealthConnectProfile(snapshot)) {
            is HealthConnectProfileImportOutcome.Updated -> {
                appScope.launch {
                    authenticatedRemoteSyncRuntime?.syncCurrentAuthState(true)
                }
                when {
                    importOutcome.importedHeight && importOutcome.importedWeight -> "Height and weight imported from Health Connect."
                    importOutcome.importedHeight -> "Height imported from Health Connect."
                    importOutcome.importedWeight -> "Weight imported from Health Connect."
                    else -> "Health Connect profile is up to date."
                }
            }
            HealthConnectProfileImportOutcome.Empty -> "Health Connect has no height or weight records yet."
            HealthConnectProfileImportOutcome.Unavailable,
            null -> if (snapshot.heightCentimeters == null && snapshot.weightKilograms == null) {
                "Health Connect has no height or weight records yet."
            } else {
                "Health Connect values are ready for Profile setup."
            }
        }
    }

    // Both gesture recorders log synchronously at debug level under the Profile category.
    fun recordRootModalGestureEvent(stage: String, result: String, metadata: Map<String, String?> = emptyMap()) {
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = AppLogLevel.debug,
            event = "root-modal-gesture",
            stage = stage,
            result = result,
            metadata = metadata,
        )
    }

    fun recordProfileSheetGestureEvent(stage: String, result: String, metadata: Map<String, String?> = emptyMap()) {
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = AppLogLevel.debug,
            event = "profile-sheet-gesture",
            stage = stage,
            result = result,
            metadata = metadata,
        )
    }

    // Copies up to limit of the logger's recent events, 32 by default, into the state store.
    fun refreshRecentLogEvents(limit: Int = 32) {
        appLogger?.let { logger ->
            stateStore.setRecentLogEvents(logger.recent(limit))
        }
    }

    // The settings collection runs on appScope for as long as the scope lives.
    fun startTrendsMockDataFoundation() {
        val repository = trendsMockDataSettingsRepository ?: return
        appScope.launch {
            collectTrendsMockDataSettings(repository, this@CalbankAppRuntime)
        }
    }

    // This setter, the parameter update and the preset all write through the repository on
    // appScope. The UI sees the change through the collection started by
    // startTrendsMockDataFoundation.
    fun setTrendsMockDataEnabled(enabled: Boolean) {
        val repository = trendsMockDataSettingsRepository ?: return
        appScope.launch {
            repository.setEnabled(enabled)
        }
    }

    fun updateTrendsMockDataParameters(transform: (TrendsMockDataParameters) -> TrendsMockDataParameters) {
        val repository = trendsMockDataSettingsRepository ?: return
        appScope.launch {
            repository.updateParameters(transform)
        }
    }

    fun applyTrendsMockDataPreset(preset: TrendsMockDataPreset) {
        val repository = trendsMockDataSettingsRepository ?: return
        appScope.launch {
            repository.applyPreset(preset)
        }
    }

    fun startDiagnosticsFoundation() {
        val deviceProvider = deviceInfoProvider ?: return
        val logger = appLogger ?: return
        val settingsRepository = developerSettingsRepository ?: return
        // The steps run in order, and the final collect does not return, so this coroutine keeps
        // running until appScope is cancelled.
        appScope.launch {
            stateStore.setDeviceInfo(deviceProvider.current())
            settingsRepository.ensureDefaults()
            logger.recordBootstrapSample()
            stateStore.setRecentLogEvents(logger.recent())
            stateStore.setDiagnosticsMessage("Diagnostics initialized locally")
            settingsRepository.settings.collect(DiagnosticsSettingsCollector(this@CalbankAppRuntime))
        }
    }

    fun recordMyDayGestureEvent(stage: String, result: String, metadata: Map<String, String> = emptyMap()) {
        val logger = appLogger ?: return
        appScope.launch {
            logger.event(
                category = AppLogCategory.MyDay,
                level = AppLogLevel.debug,
                event = "gesture-navigation",
                stage = stage,
                result = result,
                metadata = metadata,
            )
        }
    }

    fun recordMyDayPaginationEvent(
        stage: String,
        result: String,
        error: Throwable? = null,
        metadata: Map<String, String> = emptyMap(),
    ) {
        val logger = appLogger ?: return
        appScope.launch {
            // Only a sanitized form of the error message is logged, falling back to a fixed text
            // when the message is null. Any error raises the level from debug to error.
            val sanitizedError = error?.let {
                AppLogger.sanitize(it.message ?: "My Day pagination failed.", null)
            }
            logger.event(
                category = AppLogCategory.MyDay,
                level = if (error == null) AppLogLevel.debug else AppLogLevel.error,
                event = "feed-pagination",
                stage = stage,
                result = result,
                error = sanitizedError,
                metadata = metadata,
            )
        }
    }

    fun selectBackendUrl(url: String) {
        val settingsRepository = developerSettingsRepository ?: return
        val logger = appLogger ?: return
        appScope.launch {
            // The URL is validated inside the coroutine. An invalid URL sets a diagnostics message
            // and logs a warning without touching the settings.
            if (!BackendUrlValidator.isValidUrl(url)) {
                stateStore.setDiagnosticsMessage("Invalid backend URL")
                logger.event(
                    category = AppLogCategory.Config,
                    level = AppLogLevel.warning,
                    event = "backend-select",
                    stage = "backend-select",
                    result = "invalid_url",
                    error = "Invalid backend URL",
                )
                return@launch
            }
            // Written fully qualified so that it calls the package-level function, not this member
            // of the same name. The setters below use the same form for the same reason.
            com.cysarel.app.app.runtime.selectBackendUrl(settingsRepository, url, logger, this@CalbankAppRuntime)
        }
    }

    fun setShowDateAtTop(value: Boolean) {
        val settingsRepository = settingsRepository ?: return
        val logger = appLogger
        appScope.launch {
            com.cysarel.app.app.runtime.setShowDateAtTop(settingsRepository, value, logger, this@CalbankAppRuntime)
        }
    }

    fun setShowDayWeekMonthTabs(value: Boolean) {
        val settingsRepository = settingsRepository ?: return
        val logger = appLogger
        appScope.launch {
            com.cysarel.app.app.runtime.setShowDayWeekMonthTabs(settingsRepository, value, logger, this@CalbankAppRuntime)
        }
    }



  // The value is passed to storeWorkspaceColumns as given, with no range check here.
  fun setWorkspaceColumns(value: Int) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      storeWorkspaceColumns(repository, value, logger)
    }
  }

  fun setEnergyDisplayUnit(value: String) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      com.cysarel.app.app.runtime.setEnergyDisplayUnit(repository, value, logger, this@CalbankAppRuntime)
    }
  }

  fun setFoodAnalysisResponseLanguage(value: String) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      com.cysarel.app.app.runtime.setFoodAnalysisResponseLanguage(repository, value, logger, this@CalbankAppRuntime)
    }
  }

  fun setAutoCollapseMyDayCards(value: Boolean) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      com.cysarel.app.app.runtime.setAutoCollapseMyDayCards(repository, value, logger, this@CalbankAppRuntime)
    }
  }

  fun setTrendCardMode(value: TrendCardMode) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      com.cysarel.app.app.runtime.setTrendCardMode(repository, value, logger, this@CalbankAppRuntime)
    }
  }

  fun setAutoSaveCameraPhotosToAlbum(value: Boolean) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      com.cysarel.app.app.runtime.setAutoSaveCameraPhotosToAlbum(repository, value, logger, this@CalbankAppRuntime)
    }
  }

  fun setMeasurementUnitsMode(value: String) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      com.cysarel.app.app.runtime.setMeasurementUnitsMode(repository, value, logger, this@CalbankAppRuntime)
    }
  }

  // Does nothing without a diagnostics runtime. serviceId is passed through unchanged, null by
  // default.
  fun runNetworkSessionDiagnostics(serviceId: String? = null) {
    val runtime = networkSessionDiagnosticsRuntime ?: return
    appScope.launch { runtime.run(serviceId) }
  }

  // Each developer toggle below returns early when the developer settings are missing, and most
  // also need the logger. Some helpers receive the whole runtime and others only the state store.
  fun toggleDemosEntry() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      toggleDemosEntryAndLog(devSettings, logger, this@CalbankAppRuntime)
    }
  }

  fun toggleDeveloperSettingsEntry() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      toggleDeveloperSettingsEntryAndLog(devSettings, logger, this@CalbankAppRuntime)
    }
  }

  fun toggleMyDayTopBar() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      com.cysarel.app.app.runtime.toggleMyDayTopBar(devSettings, logger, stateStore)
    }
  }

  // The only toggle that needs neither a logger nor the state store.
  fun togglePendingSyncIndicators() {
    val devSettings = developerSettingsRepository ?: return
    appScope.launch {
      com.cysarel.app.app.runtime.togglePendingSyncIndicators(devSettings)
    }
  }

  fun toggleMyDayAnalysisDiagnostics() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      com.cysarel.app.app.runtime.toggleMyDayAnalysisDiagnostics(devSettings, logger, stateStore)
    }
  }

  fun toggleImmediateRecognizeWeightedPhotos() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      toggleImmediateRecognizeWeightedPhotosAndLog(devSettings, logger, this@CalbankAppRuntime)
    }
  }

  fun toggleWorkspaceDebugButton() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      com.cysarel.app.app.runtime.toggleWorkspaceDebugButton(devSettings, logger, stateStore)
    }
  }

  // Logs a sample event through the top-level helper, which receives the state store.
  fun writeSampleLogEvent() {
    val logger = appLogger ?: return
    appScope.launch {
      com.cysarel.app.app.runtime.writeSampleLogEvent(logger, stateStore)
    }
  }

  // A failure is shown as the diagnostics message: the error's own message, or a fixed fallback.
  fun clearLocalLogs() {
    val logger = appLogger ?: return
    appScope.launch {
      runCatching { CalbankAppRuntimeClearLocalLogs.clearLocalLogs(logger, this@CalbankAppRuntime) }
          .onFailure { error ->
            stateStore.setDiagnosticsMessage(error.message ?: "Could not clear local logs.")
          }
    }
  }

  // This serves the settings screen; a failure is reported as the diagnostics message.
  fun clearLocalLogsFromSettings() {
    // A failure here gets a "Could not clear local diagnostics" prefix, unlike clearLocalLogs.
    val logger = appLogger ?: return
    appScope.launch {
      runCatching { CalbankAppRuntimeClearLocalLogsFromSettings.clearLocalLogsFromSettings(logger, this@CalbankAppRuntime) }
          .onFailure { error ->
            stateStore.setDiagnosticsMessage(
                "Could not clear local diagnostics: ${error.message ?: "Unknown error"}"
            )
          }
    }
  }

  fun exportAndShareDiagnostics() {
    val logger = appLogger ?: return
    val device = deviceInfoProvider ?: return
    val share = diagnosticsShare ?: return
    appScope.launch {
      // The "preparing" message is shown first. The helper or the failure handler then replaces
      // it.
      stateStore.setDiagnosticsMessage("Preparing diagnostics package...")
      // If the export itself fails, sharing is never attempted.
      runCatching { CalbankAppRuntimeExportAndShareDiagnostics.exportAndShareDiagnostics(logger, device, share, this@CalbankAppRuntime) }
          .onFailure { error ->
            stateStore.setDiagnosticsMessage(error.message ?: "Could not export diagnostics package.")
          }
    }
  }

  // Runs synchronously on the caller's thread. Returns null without setting a message when there
  // is no browser opener.
  fun openExternalUrl(
      url: String,
      feature: String,
      label: String,
  ): BrowserOpenResult? {
    val opener = browserOpener ?: return null
    val result = opener.open(url = url, feature = feature, stage = "open-browser")
    // The label's first letter is uppercased with the root locale, so "legal document" gives
    // "Legal document browser handoff started".
    stateStore.setDiagnosticsMessage(
        when (result) {
          BrowserOpenResult.Started -> "${label.replaceFirstChar { c -> c.uppercase(Locale.ROOT) }} browser handoff started"
          BrowserOpenResult.NoBrowser -> "No browser was available for $label"
        }
    )
    appLogger?.let { stateStore.setRecentLogEvents(it.recent()) }
    return result
  }

  fun openLegalDocument(url: String) {
    openExternalUrl(
        url = url,
        feature = "legal-documents",
        label = "legal document",
    )
  }

  // Both fixture setters only update the state store. requestProtectedAction reads them from there
  // on the next request.
  fun setProtectedActionAuthFixture(authFixture: LocalAuthFixtureState) {
    stateStore.setProtectedActionAuthFixture(authFixture)
  }

  fun setProtectedActionAccessFixture(accessFixture: LocalAccessFixtureTier) {
    stateStore.setProtectedActionAccessFixture(accessFixture)
  }

  // Only the profile request passes an allowed route, so an allowed profile request opens the
  // profile sheet while the other two only record a status.
  fun requestProtectedProfile() {
    requestProtectedAction(
        trigger = LocalProtectedActionTrigger.Profile,
        allowedStatus = "Protected profile action allowed locally",
        allowedRoute = RootModalRoute.ProfileSheet,
    )
  }

  fun requestProtectedWorkspaceAnalysis() {
    requestProtectedAction(
        trigger = LocalProtectedActionTrigger.WorkspaceAnalysis,
        allowedStatus = "Protected action allowed locally",
    )
  }

  fun requestManualProtectedAction() {
    requestProtectedAction(
        trigger = LocalProtectedActionTrigger.Manual,
        allowedStatus = "Protected action allowed locally",
    )
  }

  private fun requestProtectedAction(
      trigger: LocalProtectedActionTrigger,
      allowedStatus: String,
      allowedRoute: RootModalRoute? = null,
  ) {
    // The gate is evaluated from the fixtures currently in state, not from the live session.
    val protectedActionGateState = state.value.protectedActionGate
    val decision =
        LocalProtectedActionGate.evaluate(
            authFixture = protectedActionGateState.authFixture,
            accessFixture = protectedActionGateState.accessFixture,
            trigger = trigger,
        )
    val stoppedStatus =
        when (decision.result) {
          LocalProtectedActionGateResult.AuthRequired -> trigger.stoppedLabel
          LocalProtectedActionGateResult.UpgradeRequired -> "Recipe requires Pro access"
          LocalProtectedActionGateResult.Allowed -> allowedStatus
        }

    // The decision and its status label are recorded before any modal is presented.
    stateStore.recordProtectedActionDecision(
        trigger = trigger,
        decision = decision,
        statusLabel = stoppedStatus,
    )

    when (decision.result) {
      // The profile prompt is chosen by the trigger's route id. Every other trigger that needs
      // authentication gets the feature prompt.
      LocalProtectedActionGateResult.AuthRequired ->
          rootModalCoordinator.present(
              if (trigger.promptKind.routeId == "auth-prompt-profile") {
                RootModalRoute.AuthPromptProfile
              } else {
                RootModalRoute.AuthPromptFeature
              }
          )
      LocalProtectedActionGateResult.UpgradeRequired ->
          rootModalCoordinator.present(
              // Without an upgrade target the standard paywall is shown.
              when (decision.upgradeTarget) {
                LocalUpgradePromptTarget.ProMax -> RootModalRoute.BillingPaywallProMax
                LocalUpgradePromptTarget.Standard -> RootModalRoute.BillingPaywallStandard
                null -> RootModalRoute.BillingPaywallStandard
              }
          )
      // An allowed request without a route presents nothing.
      LocalProtectedActionGateResult.Allowed -> allowedRoute?.let(rootModalCoordinator::present)
    }
  }

    companion object {
        /**
         * Used as both the width and the height for bootstrap image preloads.
         */
        private const val BOOTSTRAP_IMAGE_SIZE_PX = 112

        /**
         * The three state helpers share one body: a missing auth runtime counts as SignedOut, so
         * write sync waits instead of failing.
         */
        private fun mealSyncState(runtime: CalbankAppRuntime): AuthenticatedSyncState =
            runtime.authSessionRuntime?.toAuthenticatedSyncState()
                ?: AuthenticatedSyncState.SignedOut

        /**
         * All three retry helpers enqueue the same authenticated background work. Nothing is
         * enqueued when there is no scheduler.
         */
        private fun mealScheduleWork(runtime: CalbankAppRuntime) {
            runtime.authenticatedBackgroundWorkScheduler?.schedule()
        }

        private fun recipeSyncState(runtime: CalbankAppRuntime): AuthenticatedSyncState =
            runtime.authSessionRuntime?.toAuthenticatedSyncState()
                ?: AuthenticatedSyncState.SignedOut

        private fun recipeScheduleWork(runtime: CalbankAppRuntime) {
            runtime.authenticatedBackgroundWorkScheduler?.schedule()
        }

        private fun favoriteSyncState(runtime: CalbankAppRuntime): AuthenticatedSyncState =
            runtime.authSessionRuntime?.toAuthenticatedSyncState()
                ?: AuthenticatedSyncState.SignedOut

        private fun favoriteScheduleWork(runtime: CalbankAppRuntime) {
            runtime.authenticatedBackgroundWorkScheduler?.schedule()
        }

        /**
         * The call factory is shared by every network gateway built here, with a new client as the
         * default. Collaborators that need remote gateways are null unless the remote environment
         * loaded as Ready.
         */
        fun create(context: Context, callFactory: Call.Factory = OkHttpClient()): CalbankAppRuntime {
            val applicationContext = context.applicationContext
            // SupervisorJob keeps one failing child from cancelling the others, and the IO
            // dispatcher is the default for everything launched on this scope.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val scaleAdapter = AndroidWorkspaceScaleAdapter(
                context = applicationContext,
                parentScope = scope,
            )
            val logger = AppLogger(applicationContext)
            val authSessionStore = EncryptedAuthSessionStore(applicationContext)
            val authSessionRuntime = PersistedAuthSessionRuntime(authSessionStore)
            val deviceInfoProvider = DeviceInfoProvider(applicationContext)
            // The remote environment comes from build configuration. The Ready check is repeated
            // wherever a dependency needs the environment.
            val remoteConfigurationResult = CalbankRemoteEnvironmentLoader.fromBuildConfiguration()
            val networkSessionDiagnosticsRuntime = NetworkSessionDiagnosticsRuntime(
                networkStateProvider = AndroidNetworkStateProvider(applicationContext),
                remoteEnvironment = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)?.environment,
                authSessionRuntime = authSessionRuntime,
                callFactory = callFactory,
            )
            // Device info is read once here to give the update runtime its current version code
            // and name.
            val currentDeviceInfo = deviceInfoProvider.current()
            val appUpdateRuntime = AppUpdateRuntime(
                manifestUri = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)
                    ?.environment
                    ?.appUpdateManifestUri,
                currentVersion = AppUpdateCurrentVersion(
                    packageName = applicationContext.packageName,
                    versionCode = currentDeviceInfo.appVersionCode,
                    versionName = currentDeviceInfo.appVersionName,
                ),
                manifestGateway = { endpoint ->
                    AppUpdateManifestGateway(
                        manifestUri = endpoint,
                        callFactory = callFactory,
                    )
                },
                apkDownloader = AppUpdateApkDownloadGateway(callFactory),
                cache = AppUpdateCache(applicationContext),
                installer = AndroidAppUpdateInstallerFactory.create(applicationContext),
                appScope = scope,
            )
            // Built unconditionally, so the local database is available even without a remote
            // environment.
            val localData = CalbankLocalDataGraph.create(applicationContext)
            // The avatar cache directory comes from the local file roots, so the local graph must
            // exist before the gateways are built.
            val remoteGateways = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)
                ?.let { readyRemoteConfiguration ->
                    CalbankRemoteGatewayGraph.create(
                        context = applicationContext,
                        environment = readyRemoteConfiguration.environment,
                        sessionRuntime = authSessionRuntime,
                        callFactory = callFactory,
                        avatarCacheDirectory = localData.fileRoots.ensure().avatarCache,
                    )
                }
            val authenticatedSyncRuntime = remoteGateways?.let { gateways ->
                AuthenticatedRemoteSyncRuntime.create(
                    context = applicationContext,
                    local = localData,
                    remote = gateways,
                    currentState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    appScope = scope,
                    logger = logger,
                )
            }
            // Always built, using its own repository over the same profile DAO as the runtime's
            // localProfileRepository.
            val authenticatedProfileStore = AuthenticatedProfileStore(
                repository = ProfileLocalRepository(localData.database.profileDao()),
                currentOwner = {
                    (authSessionRuntime.toAuthenticatedSyncState() as? AuthenticatedSyncState.Authenticated)?.ownerUserId
                },
            )
            // Needs both the gateways and the sync runtime, because it uses the sync runtime's
            // linked email and access snapshot runtimes.
            val authenticatedLinkedEmailVerificationRuntime = if (
                remoteGateways != null && authenticatedSyncRuntime != null
            ) {
                AuthenticatedLinkedEmailVerificationRuntime(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    remote = remoteGateways.linkedEmail,
                    linkedEmailRuntime = authenticatedSyncRuntime.linkedEmailRuntime,
                    accessSnapshotRuntime = authenticatedSyncRuntime.accessSnapshotRuntime,
                    refreshAccessSnapshot = LinkedEmailVerificationRefreshAction(authenticatedSyncRuntime)::invoke,
                )
            } else {
                null
            }
            val authenticatedDeviceActivityCoordinator = remoteGateways?.let { gateways ->
                AuthenticatedDeviceActivityCoordinator(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    deviceActivityRuntime = DeviceActivityRuntime(
                        currentDeviceInfo = DeviceInfoCurrentReference(deviceInfoProvider)::invoke,
                        gateway = gateways.deviceActivity,
                        sleeper = DelayDeviceActivitySleeper,
                        logger = logger,
                    ),
                )
            }
            // The deletion request store is created only with remote gateways. The completion
            // executor, the submission runtime and the status recovery are all built on it.
            val accountDeletionRequestStore = remoteGateways?.let {
                SharedPreferencesAccountDeletionRequestStore(applicationContext)
            }
            val accountDeletionCompletionExecutor = accountDeletionRequestStore?.let { requestStore ->
                AccountDeletionCompletionExecutor(
                    localDataCleaner = RoomAccountDeletionLocalDataCleaner.create(
                        context = applicationContext,
                        database = localData.database,
                    ),
                    authSessionRuntime = authSessionRuntime,
                    deletionRequestStore = requestStore,
                    clearCredentialDependentState = AccountDeletionCompletionRuntimeAction(
                        authenticatedSyncRuntime,
                        authenticatedLinkedEmailVerificationRuntime,
                    )::invoke,
                    now = { Instant.now() },
                )
            }
            val persistedAccountDeletionRuntime = if (
                remoteGateways != null && accountDeletionRequestStore != null
            ) {
                PersistedAccountDeletionRuntime(
                    orchestrator = AccountDeletionOrchestrator(remoteGateways.accountDeletion),
                    store = accountDeletionRequestStore,
                    now = { Instant.now() },
                )
            } else {
                null
            }
            // Status recovery needs the completion executor too, so a completed deletion found
            // during recovery can finish the local sign-out.
            val authenticatedAccountDeletionStatusRecovery = if (
                remoteGateways != null &&
                accountDeletionRequestStore != null &&
                accountDeletionCompletionExecutor != null
            ) {
                AuthenticatedAccountDeletionStatusRecovery(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    recovery = AccountDeletionStatusRecovery(
                        remote = remoteGateways.accountDeletion,
                        store = accountDeletionRequestStore,
                        logger = logger,
                        now = { Instant.now() },
                    ),
                    onCompletedDeletion = AccountDeletionStatusRecoveryExecute(accountDeletionCompletionExecutor)::invoke,
                )
            } else {
                null
            }
            // One asset repository instance is shared by the cache runtime, the request builder,
            // the executor and the recognition ports.
            val configuredRecognitionAssetRepository = RecognitionAssetRepository(applicationContext)
            val recognitionCacheRuntime = remoteGateways?.let { gateways ->
                WorkspaceFoodRecognitionCacheRuntime(
                    cacheRepository = RecognitionCacheRoomRepository(
                        dao = localData.database.foodRecognitionCacheDao(),
                    ),
                    accessRevalidation = gateways.foodAnalysisJobs,
                    recognitionAssetRepository = configuredRecognitionAssetRepository,
                    scope = scope,
                )
            }
            // Set once the runtime is built; meal completion callbacks reach it through this reference.
            lateinit var runtime: CalbankAppRuntime
            // The completion callbacks reach the runtime through the lateinit variable. They run
            // only while a job executes, after create has assigned it; a call before that would
            // throw UninitializedPropertyAccessException.
            val analysisJobExecutor = remoteGateways?.let { gateways ->
                AnalysisJobExecutor(
                    requestBuilder = AnalysisJobRequestBuilder(
                        imageReader = AppPrivateImageReader(applicationContext),
                        workspaceImageProcessor = WorkspaceCalorieImageProcessor(applicationContext),
                        recognitionAssetRepository = configuredRecognitionAssetRepository,
                    ),
                    transport = gateways.foodAnalysisJobs,
                    jobs = localData.analysisJobLocalRepository,
                    foodCompletion = FoodAnalysisCompletionRepository(
                        database = localData.database,
                        localAssetStore = FoodImageLocalAssetStore(applicationContext),
                    ) { ownerUserId, mealId ->
                        runtime.scheduleHealthConnectMealExport(
                            owner = ownerUserId,
                            mealId = mealId,
                        )
                    },
                    editCompletion = FoodEditReanalysisCompletionRepository(
                        database = localData.database,
                    ) { ownerUserId, mealId ->
                        runtime.scheduleHealthConnectMealExport(
                            owner = ownerUserId,
                            mealId = mealId,
                        )
                    },
                    workspaceImageProcessor = WorkspaceCalorieImageProcessor(applicationContext),
                    recognitionAssetRepository = configuredRecognitionAssetRepository,
                    recognitionCacheRuntime = recognitionCacheRuntime,
                    onAccessRefreshHint = { ownerUserId, hint ->
                        authenticatedSyncRuntime?.accessSnapshotRefreshCoordinator?.request(
                            ownerUserId = ownerUserId,
                            hint = hint,
                        )
                    },
                    diagnosticsLogger = logger,
                )
            }
            // Recovery and submission both wrap the same executor, so recovered and newly
            // submitted jobs go through one execution path.
            val authenticatedAnalysisJobRecovery = analysisJobExecutor?.let { executor ->
                AuthenticatedAnalysisJobRecovery(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    recoverPendingForOwner = AnalysisJobRecoveryReference(
                        AnalysisJobRuntime(
                            jobs = localData.analysisJobLocalRepository,
                            recovery = executor,
                        ),
                    )::invoke,
                )
            }
            val authenticatedAnalysisJobSubmissionRuntime = analysisJobExecutor?.let { executor ->
                AuthenticatedAnalysisJobSubmissionRuntime(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    store = RoomAuthenticatedAnalysisJobStore(
                        database = localData.database,
                        jobs = localData.analysisJobLocalRepository,
                    ),
                    execute = AnalysisJobSubmissionExecuteReference(executor)::invoke,
                )
            }
            // Plain execution, execution with a result, and a local completion check are passed as
            // separate functions, with the last one reading the local data graph.
            val authenticatedWorkspaceFoodAnalysisIntakeRuntime = analysisJobExecutor?.let { executor ->
                AuthenticatedWorkspaceFoodAnalysisIntakeRuntime(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    store = RoomWorkspaceFoodAnalysisIntakeStore(
                        database = localData.database,
                        jobs = localData.analysisJobLocalRepository,
                    ),
                    execute = WorkspaceFoodAnalysisExecuteReference(executor)::invoke,
                    executeWithResult = WorkspaceFoodAnalysisExecuteWithResultReference(executor)::invoke,
                    verifyLocalCompletion = AuthenticatedFoodAnalysisIntakeCheck(localData)::invoke,
                )
            }
            // The warmup runtime and the orchestrator both exist only when the recognition cache
            // runtime does.
            val workspaceFoodWarmupRuntime = recognitionCacheRuntime?.let { cacheRuntime ->
                WorkspaceFoodWarmupRuntime(
                    draftPhotoRepository = localData.workspaceDraftPhotoRepository,
                    cacheRuntime = cacheRuntime,
                    scope = scope,
                )
            }
            val workspaceFoodRecognitionOrchestrator = recognitionCacheRuntime?.let { cacheRuntime ->
                WorkspaceFoodRecognitionOrchestrator(
                    ports = RoomWorkspaceFoodRecognitionPorts(
                        database = localData.database,
                        localRepository = localData.analysisJobLocalRepository,
                        cacheRuntime = cacheRuntime,
                        recognitionAssetRepository = configuredRecognitionAssetRepository,
                        imageAssetStore = FoodImageLocalAssetStore(applicationContext),
                    ) { ownerUserId, mealId ->
                        runtime.scheduleHealthConnectMealExport(
                            owner = ownerUserId,
                            mealId = mealId,
                        )
                    },
                )
            }
            val recipeVisionJobExecutor = remoteGateways?.let { gateways ->
                RecipeVisionJobExecutor(
                    requestBuilder = RecipeVisionJobRequestBuilder(
                        imageReader = AppPrivateImageReader(applicationContext),
                    ),
                    transport = gateways.recipeVisionJobs,
                    jobs = localData.recipeVisionJobLocalRepository,
                    results = localData.recipeVisionResultLocalRepository,
                    logger = logger,
                )
            }
            // Recovery builds its own executor from the lookup gateway, separate from the
            // submission executor above, and shares only the local job and result repositories.
            val authenticatedRecipeVisionJobRecovery = remoteGateways?.let { gateways ->
                val recoveryExecutor = RecipeVisionJobRecoveryExecutor(
                    lookup = gateways.recipeVisionJobs,
                    jobs = localData.recipeVisionJobLocalRepository,
                    results = localData.recipeVisionResultLocalRepository,
                    logger = logger,
                )
                AuthenticatedRecipeVisionJobRecovery(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    recoverPendingForOwner = RecipeVisionJobRecoveryReference(
                        RecipeVisionJobRuntime(
                            jobs = localData.recipeVisionJobLocalRepository,
                            recovery = recoveryExecutor,
                        ),
                    )::invoke,
                )
            }
            val authenticatedRecipeVisionJobSubmissionRuntime = recipeVisionJobExecutor?.let { executor ->
                AuthenticatedRecipeVisionJobSubmissionRuntime(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    store = RecipeVisionJobStoringAdapter(localData),
                    execute = RecipeVisionJobExecutionReference(executor)::invoke,
                )
            }
            // Only remote gateways are needed. Without them, every schedule call in the runtime
            // does nothing.
            val authenticatedBackgroundWorkScheduler = remoteGateways?.let {
                AuthenticatedBackgroundWorkScheduler(
                    currentAuthState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    enqueuer = WorkManagerAuthenticatedBackgroundWorkEnqueuer(applicationContext),
                )
            }
            // The OAuth bridge goes through the late `runtimeRef` reference. Its callbacks run only
            // after a browser callback, which comes after `create` has returned: it waits for the
            // initial restore, then restores the new session. The pending authorization state
            // lives in the same encrypted store that backs `authSessionRuntime`.
            val runtimeRef = Ref.ObjectRef<CalbankAppRuntime>()
            // Waiting for the initial restore and handling the new session both reach the runtime
            // through runtimeRef, which must be set before any callback arrives.
            val oauthCallbackPlatformBridge = remoteGateways?.let { gateways ->
                OAuthCallbackPlatformBridge(
                    flow = OAuthAuthorizationFlow(
                        pendingStore = authSessionStore,
                        exchangeGateway = gateways.oauthTokenExchange,
                        sessionRuntime = authSessionRuntime,
                    ),
                    browser = AndroidOAuthAuthorizationBrowser(applicationContext),
                    awaitInitialSessionRestore = OAuthCallbackAwaitInitialRestore(runtimeRef)::invoke,
                    onAuthenticated = OAuthCallbackHandleSessionRestore(runtimeRef)::invoke,
                )
            }
            // The runtime id is "runtime-" followed by the first 8 characters of a random UUID,
            // for example "runtime-1a2b3c4d". Without a Ready environment, the update channel
            // falls back to the build value "stable".
            return CalbankAppRuntime(
                runtimeId = "runtime-${UUID.randomUUID().toString().take(8)}",
                localDataGraph = localData,
                deviceInfoProvider = deviceInfoProvider,
                appLogger = logger,
                settingsRepository = CalbankSettingsRepository(applicationContext),
                developerSettingsRepository = DeveloperSettingsRepository(applicationContext),
                trendsMockDataSettingsRepository = TrendsMockDataSettingsRepository(applicationContext),
                healthConnectSettingsRepository = HealthConnectSettingsRepository(applicationContext),
                healthConnectGateway = AndroidHealthConnectGateway(applicationContext),
                healthConnectNavigator = AndroidHealthConnectNavigator(applicationContext),
                healthConnectNutritionWriter = AndroidHealthConnectNutritionWriter(applicationContext),
                browserOpener = BrowserOpener(
                    context = applicationContext,
                    logger = logger,
                ),
                diagnosticsShare = DiagnosticsShare(applicationContext),
                appEntryExperienceStore = AppEntryExperienceStore(applicationContext),
                profileSetupLocalStore = ProfileSetupLocalStore(applicationContext),
                authenticatedProfileStore = authenticatedProfileStore,
                authSessionRuntime = authSessionRuntime,
                remoteEnvironment = remoteConfigurationResult,
                appUpdateChannel = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)
                    ?.environment
                    ?.appUpdateChannel
                    ?: AppUpdateChannel.fromBuildValue("stable"),
                remoteGatewayGraph = remoteGateways,
                authenticatedRemoteSyncRuntime = authenticatedSyncRuntime,
                authenticatedLinkedEmailVerificationRuntime = authenticatedLinkedEmailVerificationRuntime,
                authenticatedDeviceActivityCoordinator = authenticatedDeviceActivityCoordinator,
                authenticatedAccountDeletionStatusRecovery = authenticatedAccountDeletionStatusRecovery,
                accountDeletionSubmissionRuntime = persistedAccountDeletionRuntime,
                accountDeletionCompletionExecutor = accountDeletionCompletionExecutor,
                authenticatedAnalysisJobRecovery = authenticatedAnalysisJobRecovery,
                authenticatedAnalysisJobSubmissionRuntime = authenticatedAnalysisJobSubmissionRuntime,
                authenticatedWorkspaceFoodAnalysisIntakeRuntime = authenticatedWorkspaceFoodAnalysisIntakeRuntime,
                workspaceFoodRecognitionOrchestrator = workspaceFoodRecognitionOrchestrator,
                workspaceFoodWarmupRuntime = workspaceFoodWarmupRuntime,
                authenticatedRecipeVisionJobRecovery = authenticatedRecipeVisionJobRecovery,
                authenticatedRecipeVisionJobSubmissionRuntime = authenticatedRecipeVisionJobSubmissionRuntime,
                authenticatedBackgroundWorkScheduler = authenticatedBackgroundWorkScheduler,
                oauthCallbackPlatformBridge = oauthCallbackPlatformBridge,
                appUpdateRuntime = appUpdateRuntime,
                networkSessionDiagnosticsRuntime = networkSessionDiagnosticsRuntime,
                appScope = scope,
                workspaceScaleAdapter = scaleAdapter,
            ).also { createdRuntime ->
                runtime = createdRuntime
                // Both late references are assigned before create returns, so meal completion and
                // OAuth callbacks that arrive later always find the runtime.
                runtimeRef.element = createdRuntime
            }
        }
    }
}
