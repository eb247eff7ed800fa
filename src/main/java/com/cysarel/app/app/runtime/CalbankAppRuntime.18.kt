package com.cysarel.app.app.runtime

import android.content.Context
import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.app.lifecycle.AndroidOAuthAuthorizationBrowser
import com.cysarel.app.app.lifecycle.AuthenticatedAccountDeletionStatusRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedDeviceActivityCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.DeviceActivityRuntime
import com.cysarel.app.app.lifecycle.DeviceActivitySleeper
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.lifecycle.toAuthenticatedSyncState
import com.cysarel.app.core.browser.BrowserOpener
import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.DiagnosticsShare
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.data.auth.EncryptedAuthSessionStore
import com.cysarel.app.data.diagnostics.AndroidNetworkStateProvider
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.AppUpdateCache
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessor
import com.cysarel.app.data.local.AccountDeletionOrchestrator
import com.cysarel.app.data.local.AccountDeletionStatusRecovery
import com.cysarel.app.data.local.AnalysisJobExecutor
import com.cysarel.app.data.local.AnalysisJobRequestBuilder
import com.cysarel.app.data.local.AnalysisJobRuntime
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.FoodAnalysisCompletionRepository
import com.cysarel.app.data.local.FoodEditReanalysisCompletionRepository
import com.cysarel.app.data.local.PersistedAccountDeletionRuntime
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.RecipeVisionJobExecutor
import com.cysarel.app.data.local.RecipeVisionJobRecoveryExecutor
import com.cysarel.app.data.local.RecipeVisionJobRequestBuilder
import com.cysarel.app.data.local.RecipeVisionJobRuntime
import com.cysarel.app.data.local.RecognitionCacheRoomRepository
import com.cysarel.app.data.local.RoomAccountDeletionLocalDataCleaner
import com.cysarel.app.data.local.RoomAuthenticatedAnalysisJobStore
import com.cysarel.app.data.local.RoomWorkspaceFoodAnalysisIntakeStore
import com.cysarel.app.data.local.RoomWorkspaceFoodRecognitionPorts
import com.cysarel.app.data.local.SharedPreferencesAccountDeletionRequestStore
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.data.local.WorkspaceFoodRecognitionCacheRuntime
import com.cysarel.app.data.local.WorkspaceFoodWarmupRuntime
import com.cysarel.app.data.remote.AppUpdateApkDownloadGateway
import com.cysarel.app.data.remote.AppUpdateManifestGateway
import com.cysarel.app.data.scale.AndroidWorkspaceScaleAdapter
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.data.work.WorkManagerAuthenticatedBackgroundWorkEnqueuer
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.auth.OAuthAuthorizationFlow
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectNutritionWriter
import com.cysarel.app.domain.health.HealthConnectPlatformGateway
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.update.AppUpdateChannel
import com.cysarel.app.features.entry.AppEntryExperienceStore
import com.cysarel.app.features.entry.ProfileSetupLocalStore
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import com.cysarel.app.services.healthconnect.AndroidHealthConnectGateway
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNavigator
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNutritionWriter
import com.cysarel.app.services.update.AndroidAppUpdateInstallerFactory
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Holds every app-wide dependency, and `create` is the only way to build it. Each nullable member
 * is null exactly when the remote configuration did not load as `Ready`, because each one is gated
 * on `remoteGateways` or on something derived from it. Callers must handle that offline shape. As
 * a data class, `equals` and `hashCode` cover every constructor value, including the private
 * `scaleAdapter`.
 */
data class CalbankAppRuntime private constructor(
    val runId: String,
    val localData: CalbankLocalDataGraph,
    val deviceInfoProvider: DeviceInfoProvider,
    val logger: AppLogger,
    val settingsRepository: CalbankSettingsRepository,
    val developerSettingsRepository: DeveloperSettingsRepository,
    val trendsMockDataSettingsRepository: TrendsMockDataSettingsRepository,
    val healthConnectSettingsRepository: HealthConnectSettingsRepository,
    val healthConnectGateway: HealthConnectPlatformGateway,
    val healthConnectNavigator: AndroidHealthConnectNavigator,
    val healthConnectNutritionWriter: HealthConnectNutritionWriter,
    val browserOpener: BrowserOpener,
    val diagnosticsShare: DiagnosticsShare,
    val entryExperienceStore: AppEntryExperienceStore,
    val profileSetupLocalStore: ProfileSetupLocalStore,
    val authenticatedProfileStore: AuthenticatedProfileStore,
    val authSessionRuntime: PersistedAuthSessionRuntime,
    val remoteConfigurationResult: CalbankRemoteEnvironmentLoadResult,
    val appUpdateChannel: AppUpdateChannel,
    val remoteGateways: CalbankRemoteGatewayGraph?,
    val authenticatedSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    val authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime?,
    val authenticatedDeviceActivityCoordinator: AuthenticatedDeviceActivityCoordinator?,
    val authenticatedAccountDeletionStatusRecovery: AuthenticatedAccountDeletionStatusRecovery?,
    val persistedAccountDeletionRuntime: PersistedAccountDeletionRuntime?,
    val accountDeletionCompletionExecutor: AccountDeletionCompletionExecutor?,
    val authenticatedAnalysisJobRecovery: AuthenticatedAnalysisJobRecovery?,
    val authenticatedAnalysisJobSubmissionRuntime: AuthenticatedAnalysisJobSubmissionRuntime?,
    val authenticatedWorkspaceFoodAnalysisIntakeRuntime: AuthenticatedWorkspaceFoodAnalysisIntakeRuntime?,
    val workspaceFoodRecognitionOrchestrator: WorkspaceFoodRecognitionOrchestrator?,
    val workspaceFoodWarmupRuntime: WorkspaceFoodWarmupRuntime?,
    val authenticatedRecipeVisionJobRecovery: AuthenticatedRecipeVisionJobRecovery?,
    val authenticatedRecipeVisionJobSubmissionRuntime: AuthenticatedRecipeVisionJobSubmissionRuntime?,
    val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    val oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge?,
    val appUpdateRuntime: AppUpdateRuntime,
    val networkSessionDiagnosticsRuntime: NetworkSessionDiagnosticsRuntime,
    val scope: CoroutineScope,
    private val scaleAdapter: WorkspaceScaleAdapter,
) {
    // Declared in the body, so it is left out of `equals`, `hashCode`, `toString` and `copy`. It
    // always mirrors `localData`.
    val workspaceDraftPhotoRepository: WorkspaceDraftPhotoRepository = localData.workspaceDraftPhotoRepository

    companion object {
        /**
         * One `Call.Factory` is shared by diagnostics, app updates and all remote gateways.
         * Passing a different one replaces network access for the whole runtime. A `create` call
         * with no explicit factory gets its own new `OkHttpClient`.
         */
        fun create(context: Context, callFactory: Call.Factory = OkHttpClient()): CalbankAppRuntime {
            // Only the application context is handed to the components. None of them holds the
            // `Context` passed in, which may be an Activity.
            val applicationContext = context.applicationContext
            // `SupervisorJob` keeps one failing child coroutine from cancelling its siblings. This
            // single IO scope is shared by the scale adapter, app updates, sync, the recognition
            // cache and warmup.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            val scaleAdapter = AndroidWorkspaceScaleAdapter(
                context = applicationContext,
                scope = scope,
            )
            val logger = AppLogger(applicationContext)
            val authSessionStore = EncryptedAuthSessionStore(applicationContext)
            val authSessionRuntime = PersistedAuthSessionRuntime(authSessionStore)
            val deviceInfoProvider = DeviceInfoProvider(applicationContext)
            // Loaded from build configuration alone, with no network access. A non-`Ready` result
            // is kept as is in `remoteConfigurationResult` so callers can tell why the remote
            // features are absent.
            val remoteConfigurationResult = CalbankRemoteEnvironmentLoader.fromBuildConfiguration()
            // With no `Ready` configuration, diagnostics still run, but with a null remote
            // environment.
            val networkSessionDiagnosticsRuntime = NetworkSessionDiagnosticsRuntime(
                networkStateProvider = AndroidNetworkStateProvider(applicationContext),
                remoteEnvironment = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)?.environment,
                authSessionRuntime = authSessionRuntime,
                remoteCallFactory = callFactory,
            )
            // Version code and name are read once for the update check. Device activity below
            // calls `deviceInfoProvider::current` on each use instead.
            val currentDeviceInfo = deviceInfoProvider.current()
            // A null manifest URI is passed through when the configuration is not `Ready`. Every
            // gateway here shares the injected `callFactory`.
            val appUpdateRuntime = AppUpdateRuntime(
                manifestUri = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)
                    ?.environment
                    ?.appUpdateManifestUri,
                currentVersion = AppUpdateCurrentVersion(
                    packageName = applicationContext.packageName,
                    versionCode = currentDeviceInfo.appVersionCode,
                    versionName = currentDeviceInfo.appVersionName,
                ),
                manifestGatewayFactory = { endpoint ->
                    AppUpdateManifestGateway(
                        endpoint = endpoint,
                        callFactory = callFactory,
                    )
                },
                apkDownloadGateway = AppUpdateApkDownloadGateway(callFactory),
                cache = AppUpdateCache(applicationContext),
                installer = AndroidAppUpdateInstallerFactory.create(applicationContext),
                scope = scope,
            )
            val localData = CalbankLocalDataGraph.create(applicationContext)
            // This needs `localData` from the previous line, since the avatar cache directory
            // comes from its file roots. When the configuration is not `Ready`, this is null and
            // every remote-dependent runtime below is skipped.
            val remoteGateways = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)
                ?.let { readyRemoteConfiguration ->
                    CalbankRemoteGatewayGraph.create(
                        context = applicationContext,
                        environment = readyRemoteConfiguration.environment,
                        authSessionRuntime = authSessionRuntime,
                        remoteCallFactory = callFactory,
                        avatarCacheDirectory = localData.fileRoots.ensure().avatarCache,
                    )
                }
            val authenticatedSyncRuntime = remoteGateways?.let { gateways ->
                AuthenticatedRemoteSyncRuntime.create(
                    context = applicationContext,
                    localData = localData,
                    remoteGateways = gateways,
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    scope = scope,
                    logger = logger,
                )
            }
            // Built without any remote dependency. The owner id is null while signed out.
            val authenticatedProfileStore = AuthenticatedProfileStore(
                repository = ProfileLocalRepository(localData.database.profileDao()),
                userIdProvider = {
                    authSessionRuntime.toAuthenticatedSyncState()?.ownerUserId
                },
            )
            // Requires both values. The null checks let the branch read `linkedEmail` and the sync
            // runtime's members without `!!`.
            val authenticatedLinkedEmailVerificationRuntime = if (
                remoteGateways != null && authenticatedSyncRuntime != null
            ) {
                AuthenticatedLinkedEmailVerificationRuntime(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    gateway = remoteGateways.linkedEmail,
                    linkedEmailRuntime = authenticatedSyncRuntime.linkedEmailRuntime,
                    accessSnapshotRuntime = authenticatedSyncRuntime.accessSnapshotRuntime,
                    completionSink = authenticatedSyncRuntime.linkedEmailVerificationSink(),
                )
            } else {
                null
            }
            val authenticatedDeviceActivityCoordinator = remoteGateways?.let { gateways ->
                AuthenticatedDeviceActivityCoordinator(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    runtime = DeviceActivityRuntime(
                        installDeviceInfoProvider = deviceInfoProvider::current,
                        gateway = gateways.deviceActivity,
                        sleeper = DeviceActivitySleeper { duration -> delay(duration) },
                        logger = logger,
                    ),
                )
            }
            // The gateways are not used here. `let` only ties the request store to the presence of
            // a remote configuration, so account deletion exists only when it can reach the
            // server.
            val accountDeletionRequestStore = remoteGateways?.let {
                SharedPreferencesAccountDeletionRequestStore(applicationContext)
            }
            // The completion sink is built anew on each completion, not once here. If
            // `authenticatedSyncRuntime` is null the whole chain yields null and the completion is
            // dropped. A null linked-email runtime passes a null start sink.
            val accountDeletionCompletionExecutor = accountDeletionRequestStore?.let { requestStore ->
                AccountDeletionCompletionExecutor(
                    localDataCleaner = RoomAccountDeletionLocalDataCleaner.create(
                        context = applicationContext,
                        database = localData.database,
                    ),
                    authSessionStore = authSessionRuntime,
                    requestStore = requestStore,
                    completionSink = { completion ->
                        authenticatedSyncRuntime
                            ?.accountDeletionCompletionSink(
                                linkedEmailSyncStartSink = authenticatedLinkedEmailVerificationRuntime
                                    ?.runtimeCompletionSink(),
                            )
                            ?.invoke(completion)
                    },
                    nowProvider = { Instant.now() },
                )
            }
            // Both are non-null whenever `remoteGateways` is, since the store is created only
            // under that same condition. The explicit check gives the smart casts.
            val persistedAccountDeletionRuntime = if (
                remoteGateways != null && accountDeletionRequestStore != null
            ) {
                PersistedAccountDeletionRuntime(
                    orchestrator = AccountDeletionOrchestrator(remoteGateways.accountDeletion),
                    requestStore = accountDeletionRequestStore,
                    nowProvider = { Instant.now() },
                )
            } else {
                null
            }
            // The recovery hands completed statuses to the completion executor's sink. That is why
            // it requires the executor as well as the gateway and store.
            val authenticatedAccountDeletionStatusRecovery = if (
                remoteGateways != null &&
                accountDeletionRequestStore != null &&
                accountDeletionCompletionExecutor != null
            ) {
                AuthenticatedAccountDeletionStatusRecovery(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    recovery = AccountDeletionStatusRecovery(
                        accountDeletionGateway = remoteGateways.accountDeletion,
                        requestStore = accountDeletionRequestStore,
                        logger = logger,
                        nowProvider = { Instant.now() },
                    ),
                    completionSink = accountDeletionCompletionExecutor.completionSink(),
                )
            } else {
                null
            }
            // A single instance is shared by the recognition cache, the analysis request builder,
            // the executor and the recognition ports, so all of them read the same recognition
            // assets.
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
            // Both completion callbacks below reach `runtime`, which is assigned only after
            // `create` builds the object at the end. If a completion arrives before `create`
            // returns, reading `runtime` throws `UninitializedPropertyAccessException`. So nothing
            // started here may finish a meal job during construction.
            val analysisJobExecutor = remoteGateways?.let { gateways ->
                AnalysisJobExecutor(
                    requestBuilder = AnalysisJobRequestBuilder(
                        photoReader = AppPrivateImageReader(applicationContext),
                        imageProcessor = WorkspaceCalorieImageProcessor(applicationContext),
                        recognitionAssetRepository = configuredRecognitionAssetRepository,
                    ),
                    transport = gateways.foodAnalysisJobs,
                    localRepository = localData.analysisJobLocalRepository,
                    completionRepository = FoodAnalysisCompletionRepository(
                        database = localData.database,
                        imageAssetStore = FoodImageLocalAssetStore(applicationContext),
                    ) { ownerUserId, mealId ->
                        runtime.scheduleHealthConnectMealExport(
                            owner = ownerUserId,
                            mealId = mealId,
                        )
                    },
                    editCompletionRepository = FoodEditReanalysisCompletionRepository(
                        database = localData.database,
                    ) { ownerUserId, mealId ->
                        runtime.scheduleHealthConnectMealExport(
                            owner = ownerUserId,
                            mealId = mealId,
                        )
                    },
                    imageProcessor = WorkspaceCalorieImageProcessor(applicationContext),
                    recognitionAssetRepository = configuredRecognitionAssetRepository,
                    recognitionCacheRuntime = recognitionCacheRuntime,
                    accessRefreshSink = { ownerUserId, hint ->
                        authenticatedSyncRuntime?.accessSnapshotRefreshCoordinator?.request(
                            ownerUserId = ownerUserId,
                            hint = hint,
                        )
                    },
                    logger = logger,
                )
            }
            // Recovery, submission and workspace intake all wrap this one `analysisJobExecutor`
            // instance. They share its local repository and transport. Here it is wrapped in
            // `AnalysisJobRuntime` as the recovery executor.
            val authenticatedAnalysisJobRecovery = analysisJobExecutor?.let { executor ->
                AuthenticatedAnalysisJobRecovery(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    completionSink = AnalysisJobRuntime(
                        localRepository = localData.analysisJobLocalRepository,
                        recoveryExecutor = executor,
                    ).completionSink(),
                )
            }
            val authenticatedAnalysisJobSubmissionRuntime = analysisJobExecutor?.let { executor ->
                AuthenticatedAnalysisJobSubmissionRuntime(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    intakeStore = RoomAuthenticatedAnalysisJobStore(
                        database = localData.database,
                        localRepository = localData.analysisJobLocalRepository,
                    ),
                    completionSink = executor.queuedJobCompletionSink(),
                )
            }
            val authenticatedWorkspaceFoodAnalysisIntakeRuntime = analysisJobExecutor?.let { executor ->
                AuthenticatedWorkspaceFoodAnalysisIntakeRuntime(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    intakeStore = RoomWorkspaceFoodAnalysisIntakeStore(
                        database = localData.database,
                        localRepository = localData.analysisJobLocalRepository,
                    ),
                    completionSink = executor.queuedJobCompletionSink(),
                    cancellationSink = executor.queuedJobCancellationSink(),
                    draftPhotoCleanupSink = { draftPhotoId ->
                        localData.workspaceDraftPhotoRepository.delete(draftPhotoId)
                    },
                )
            }
            // Warmup and the recognition orchestrator exist only when the cache runtime does,
            // which in turn needs remote gateways.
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
                    ),
                )
            }
            val recipeVisionJobExecutor = remoteGateways?.let { gateways ->
                RecipeVisionJobExecutor(
                    requestBuilder = RecipeVisionJobRequestBuilder(
                        photoReader = AppPrivateImageReader(applicationContext),
                    ),
                    transport = gateways.recipeVisionJobs,
                    localRepository = localData.recipeVisionJobLocalRepository,
                    resultRepository = localData.recipeVisionResultLocalRepository,
                    logger = logger,
                )
            }
            // This is gated on the gateways, not on `recipeVisionJobExecutor`. Recovery uses its
            // own executor, which only looks up results and never submits.
            val authenticatedRecipeVisionJobRecovery = remoteGateways?.let { gateways ->
                val recoveryExecutor = RecipeVisionJobRecoveryExecutor(
                    resultLookup = gateways.recipeVisionJobs,
                    localRepository = localData.recipeVisionJobLocalRepository,
                    resultRepository = localData.recipeVisionResultLocalRepository,
                    logger = logger,
                )
                AuthenticatedRecipeVisionJobRecovery(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    completionSink = RecipeVisionJobRuntime(
                        localRepository = localData.recipeVisionJobLocalRepository,
                        recoveryExecutor = recoveryExecutor,
                    ).completionSink(),
                )
            }
            val authenticatedRecipeVisionJobSubmissionRuntime = recipeVisionJobExecutor?.let { executor ->
                AuthenticatedRecipeVisionJobSubmissionRuntime(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    intakeStore = localData.recipeVisionJobIntakeStore(),
                    completionSink = executor.queuedJobCompletionSink(),
                )
            }
            // The gateways are not used here either. Background work is scheduled only when a
            // remote configuration exists.
            val authenticatedBackgroundWorkScheduler = remoteGateways?.let {
                AuthenticatedBackgroundWorkScheduler(
                    authenticatedState = {
                        authSessionRuntime.toAuthenticatedSyncState()
                    },
                    enqueuer = WorkManagerAuthenticatedBackgroundWorkEnqueuer(applicationContext),
                )
            }
            // The OAuth bridge also goes through the late `runtime` reference. Its sinks run only
            // after a browser callback, which comes after `create` has returned. Success and
            // failure both request the same primary foreground update check. The pending
            // authorization state lives in the same encrypted store that backs
            // `authSessionRuntime`.
            val oauthCallbackPlatformBridge = remoteGateways?.let { gateways ->
                OAuthCallbackPlatformBridge(
                    authorizationFlow = OAuthAuthorizationFlow(
                        pendingAuthorizationStore = authSessionStore,
                        tokenExchangeGateway = gateways.oauthTokenExchange,
                        sessionRuntime = authSessionRuntime,
                    ),
                    authorizationBrowser = AndroidOAuthAuthorizationBrowser(applicationContext),
                    successSink = {
                        runtime.appUpdateRuntime.requestPrimaryForegroundCheck()
                    },
                    failureSink = {
                        runtime.appUpdateRuntime.requestPrimaryForegroundCheck()
                    },
                )
            }
            // The `also` block must stay attached to this constructor call, because it is the only
            // assignment of `runtime`. Every meal export callback and OAuth sink reads that
            // reference. `runId` is "runtime-" plus the first UUID group, which is always 8 hex
            // characters, so the id is always 16 characters long, e.g. "runtime-3f2a9c1b".
            return CalbankAppRuntime(
                runId = "runtime-${UUID.randomUUID().toString().take(8)}",
                localData = localData,
                deviceInfoProvider = deviceInfoProvider,
                logger = logger,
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
                entryExperienceStore = AppEntryExperienceStore(applicationContext),
                profileSetupLocalStore = ProfileSetupLocalStore(applicationContext),
                authenticatedProfileStore = authenticatedProfileStore,
                authSessionRuntime = authSessionRuntime,
                remoteConfigurationResult = remoteConfigurationResult,
                appUpdateChannel = (remoteConfigurationResult as? CalbankRemoteEnvironmentLoadResult.Ready)
                    ?.environment
                    ?.appUpdateChannel
                    ?: AppUpdateChannel.fromBuildValue("stable"),
                remoteGateways = remoteGateways,
                authenticatedSyncRuntime = authenticatedSyncRuntime,
                authenticatedLinkedEmailVerificationRuntime = authenticatedLinkedEmailVerificationRuntime,
                authenticatedDeviceActivityCoordinator = authenticatedDeviceActivityCoordinator,
                authenticatedAccountDeletionStatusRecovery = authenticatedAccountDeletionStatusRecovery,
                persistedAccountDeletionRuntime = persistedAccountDeletionRuntime,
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
                scope = scope,
                scaleAdapter = scaleAdapter,
            ).also { createdRuntime ->
                runtime = createdRuntime
            }
        }
    }
}
