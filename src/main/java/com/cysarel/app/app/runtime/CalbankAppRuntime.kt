package com.cysarel.app.app.runtime

import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.app.lifecycle.AppLifecycleCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedAccountDeletionStatusRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedDeviceActivityCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedFavoriteWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedForegroundLifecycle
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedMealWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedProfileEntryRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeWriteSync
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.ExplicitSignOutLifecycle
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.lifecycle.SessionRestorePlaceholderCoordinator
import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.core.browser.BrowserOpener
import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.DiagnosticsShare
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.files.AvatarImageCacheWriter
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.FoodFavoriteWriteRepository
import com.cysarel.app.data.local.MealFoodWriteRepository
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.PendingFoodDeletionCommitter
import com.cysarel.app.data.local.PendingSyncIndicatorRepository
import com.cysarel.app.data.local.PersistedAccountDeletionRuntime
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.RecipeFavoriteWriteRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.data.local.ScaleCaptureRepository
import com.cysarel.app.data.local.WorkspaceDraftPhotoRepository
import com.cysarel.app.data.local.WorkspaceFoodWarmupRuntime
import com.cysarel.app.data.remote.SupabaseAvatarUploadGateway
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.analysis.WorkspaceFoodWarmupState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectMealExportCoordinator
import com.cysarel.app.domain.health.HealthConnectNutritionWriter
import com.cysarel.app.domain.health.HealthConnectPlatformGateway
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.update.AppUpdateChannel
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import com.cysarel.app.domain.update.AppUpdateState
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNavigator
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the app's shared dependencies and runtime state for the process. The appScope passed in,
 * not this class, decides how long coroutines launched through it live. Members marked internal
 * can be reached from elsewhere in the same module; the rest stay private to this class.
 */
class CalbankAppRuntime(
    internal val localDataGraph: CalbankLocalDataGraph,
    private val deviceInfoProvider: DeviceInfoProvider,
    internal val appLogger: AppLogger,
    private val settingsRepository: CalbankSettingsRepository,
    private val developerSettingsRepository: DeveloperSettingsRepository,
    private val trendsMockDataSettingsRepository: TrendsMockDataSettingsRepository,
    private val healthConnectSettingsRepository: HealthConnectSettingsRepository,
    private val healthConnectGateway: HealthConnectPlatformGateway,
    private val healthConnectNavigator: AndroidHealthConnectNavigator,
    private val healthConnectNutritionWriter: HealthConnectNutritionWriter,
    private val browserOpener: BrowserOpener,
    private val diagnosticsShare: DiagnosticsShare,
    private val authenticatedProfileStore: AuthenticatedProfileStore,
    private val authSessionRuntime: PersistedAuthSessionRuntime,
    private val remoteEnvironment: CalbankRemoteEnvironmentLoadResult,
    private val appUpdateChannel: AppUpdateChannel?,
    private val remoteGatewayGraph: CalbankRemoteGatewayGraph,
    private val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime,
    private val authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime,
    private val authenticatedDeviceActivityCoordinator: AuthenticatedDeviceActivityCoordinator,
    private val authenticatedAccountDeletionStatusRecovery: AuthenticatedAccountDeletionStatusRecovery,
    private val accountDeletionSubmissionRuntime: PersistedAccountDeletionRuntime,
    private val accountDeletionCompletionExecutor: AccountDeletionCompletionExecutor,
    private val authenticatedAnalysisJobRecovery: AuthenticatedAnalysisJobRecovery,
    private val authenticatedAnalysisJobSubmissionRuntime: AuthenticatedAnalysisJobSubmissionRuntime,
    private val authenticatedWorkspaceFoodAnalysisIntakeRuntime: AuthenticatedWorkspaceFoodAnalysisIntakeRuntime,
    private val workspaceFoodRecognitionOrchestrator: WorkspaceFoodRecognitionOrchestrator,
    private val workspaceFoodWarmupRuntime: WorkspaceFoodWarmupRuntime,
    private val authenticatedRecipeVisionJobRecovery: AuthenticatedRecipeVisionJobRecovery,
    private val authenticatedRecipeVisionJobSubmissionRuntime: AuthenticatedRecipeVisionJobSubmissionRuntime,
    internal val authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler,
    private val oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge,
    internal val appUpdateRuntime: AppUpdateRuntime,
    private val networkSessionDiagnosticsRuntime: NetworkSessionDiagnosticsRuntime,
    private val appScope: CoroutineScope,
    private val workspaceScaleAdapter: WorkspaceScaleAdapter,
    internal val stateStore: RuntimeStateStore,
    private val healthConnectStore: HealthConnectStore,
    private val healthConnectMealExporter: HealthConnectMealExportCoordinator,
    private val initialMealSyncPending: StateFlow<Boolean>,
    private val workspaceScaleStableEventCoordinator: WorkspaceScaleStableEventCoordinator,
    private val workspaceFoodWarmupStates: StateFlow<Map<String, WorkspaceFoodWarmupState>>,
    private val localProfileRepository: ProfileLocalRepository,
    internal val authenticatedForegroundLifecycle: AuthenticatedForegroundLifecycle,
    private val sessionRestorePlaceholderCoordinator: SessionRestorePlaceholderCoordinator,
    private val lifecycleCoordinator: AppLifecycleCoordinator,
    private val rootModalCoordinator: RootModalCoordinator,
    private val appEntryFlowCoordinator: AppEntryFlowCoordinator,
    private val authenticatedProfileEntryRuntime: AuthenticatedProfileEntryRuntime,
    private val myDayLocalRepository: MyDayLocalRepository,
    private val workspaceDraftPhotoRepository: WorkspaceDraftPhotoRepository,
    private val scaleCaptureRepository: ScaleCaptureRepository,
    private val localFoodImageReader: FoodImageReader,
    private val foodImageBitmapLoader: FoodImageBitmapLoader,
    private val avatarImageLoader: AvatarImageLoader,
    private val avatarImageCacheWriter: AvatarImageCacheWriter,
    private val avatarUploadGateway: SupabaseAvatarUploadGateway,
    private val mealFoodWriteRepository: MealFoodWriteRepository,
    private val mealWriteSync: AuthenticatedMealWriteSync,
    private val recipeWriteSync: AuthenticatedRecipeWriteSync,
    private val favoriteWriteSync: AuthenticatedFavoriteWriteSync,
    private val pendingFoodDeletionCommitter: PendingFoodDeletionCommitter,
    private val foodFavoriteWriteRepository: FoodFavoriteWriteRepository,
    private val recipeFavoriteWriteRepository: RecipeFavoriteWriteRepository,
    private val recipeLocalRepository: RecipeLocalRepository,
    private val pendingSyncIndicators: PendingSyncIndicatorRepository,
    private val canSaveWorkspaceRecipes: Boolean,
    private val unconfiguredAppUpdateState: MutableStateFlow<AppUpdateState>,
    private val appUpdateState: StateFlow<AppUpdateState>,
    private val startupUpdatePromptCoordinator: StartupAppUpdatePromptCoordinator,
    private val startupAppUpdatePrompt: StateFlow<AppUpdateReleaseDescriptor>,
    private val state: StateFlow<CalbankRuntimeState>,
    private val explicitSignOutLifecycle: ExplicitSignOutLifecycle,
) {
    // @Volatile makes a new registration visible to other threads without a lock. It does not make
    // a read followed by a write atomic, so a check-then-replace can still race with another
    // thread. Null means no requester is held.
    @Volatile
    private var healthConnectPermissionRequester: HealthConnectPermissionRequesterRegistration? = null

    // Volatile for the same reason as the requester field. It is read and written on its own, so
    // it is not updated atomically together with healthConnectPermissionRequester. Null until a
    // purpose is set.
    @Volatile
    private var healthConnectPermissionPurpose: HealthConnectPermissionPurpose? = null

    // Source of ids handed out to registered Health Connect permission requesters.
    private val healthConnectPermissionRequesterIds = AtomicLong()

    // Starts at 0. StateFlow skips a value equal to the current one, so a change must move this to
    // a new number before collectors see it. Bumped by one, it wraps from Int.MAX_VALUE to
    // Int.MIN_VALUE, which still differs and still emits.
    private val _analysisJobsRevision = MutableStateFlow(0)
    // The same flow typed as read-only, so only this class can move the revision through
    // _analysisJobsRevision.
    private val analysisJobsRevision: StateFlow<Int> = _analysisJobsRevision

    // Constants shared by every instance.
    companion object {
        /**
         * A pixel count fixed at compile time, so changing it means rebuilding.
         */
        private const val BOOTSTRAP_IMAGE_SIZE_PX = 112
    }
}
