/*
 * Builds the application runtime object. The private constructor accepts the app's collaborators,
 * each nullable, so the companion's create is the only way to get an instance. create makes a
 * coroutine scope backed by a SupervisorJob on Dispatchers.IO and passes it in, with null for
 * every other dependency. Each instance owns a RuntimeStateStore, which holds the runtime state
 * the class reads through a private StateFlow, and its own RootModalCoordinator. Only the
 * parameters declared private val stay reachable after construction: device info, logger, both
 * settings repositories, browser opener, diagnostics share, network diagnostics and the scope.
 */
package com.cysarel.app.app.runtime

import android.content.Context
import com.cysarel.app.app.lifecycle.AccountDeletionCompletionExecutor
import com.cysarel.app.app.lifecycle.AuthenticatedAccountDeletionStatusRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedDeviceActivityCoordinator
import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailVerificationRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobRecovery
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionRuntime
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeRuntime
import com.cysarel.app.app.lifecycle.OAuthCallbackPlatformBridge
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.browser.BrowserOpenResult
import com.cysarel.app.core.browser.BrowserOpener
import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.DiagnosticsShare
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.PersistedAccountDeletionRuntime
import com.cysarel.app.data.local.WorkspaceFoodWarmupRuntime
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.settings.HealthConnectSettingsRepository
import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.data.work.AuthenticatedBackgroundWorkScheduler
import com.cysarel.app.domain.access.LocalAccessFixtureTier
import com.cysarel.app.domain.access.LocalProtectedActionGateResult
import com.cysarel.app.domain.access.LocalUpgradePromptTarget
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.auth.LocalAuthFixtureState
import com.cysarel.app.domain.auth.LocalProtectedActionGate
import com.cysarel.app.domain.auth.LocalProtectedActionTrigger
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectNutritionWriter
import com.cysarel.app.domain.health.HealthConnectPlatformGateway
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.domain.update.AppUpdateChannel
import com.cysarel.app.features.entry.AppEntryExperienceStore
import com.cysarel.app.features.entry.ProfileSetupLocalStore
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import com.cysarel.app.services.healthconnect.AndroidHealthConnectNavigator
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * The constructor is private, so instances come only from the companion factory. Parameters
 * without val or private val are plain constructor arguments. They are not stored, and no member
 * can read them after construction. Every stored collaborator except appScope is nullable, and
 * create passes null for each one. Any member that uses one of them must therefore handle null
 * before calling into it.
 */
class CalbankAppRuntime private constructor(
    appVersionName: String?,
    localDataGraph: CalbankLocalDataGraph?,
    private val deviceInfoProvider: DeviceInfoProvider?,
    private val appLogger: AppLogger?,
    private val settingsRepository: CalbankSettingsRepository?,
    private val developerSettingsRepository: DeveloperSettingsRepository?,
    trendsMockDataSettingsRepository: TrendsMockDataSettingsRepository?,
    healthConnectSettingsRepository: HealthConnectSettingsRepository?,
    healthConnectPlatformGateway: HealthConnectPlatformGateway?,
    healthConnectNavigator: AndroidHealthConnectNavigator?,
    healthConnectNutritionWriter: HealthConnectNutritionWriter?,
    private val browserOpener: BrowserOpener?,
    private val diagnosticsShare: DiagnosticsShare?,
    appEntryStore: AppEntryExperienceStore?,
    profileSetupStore: ProfileSetupLocalStore?,
    authenticatedProfileStore: AuthenticatedProfileStore?,
    persistedAuthSessionRuntime: PersistedAuthSessionRuntime?,
    remoteEnvironmentLoadResult: CalbankRemoteEnvironmentLoadResult?,
    appUpdateChannel: AppUpdateChannel?,
    remoteGatewayGraph: CalbankRemoteGatewayGraph?,
    authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime?,
    authenticatedLinkedEmailVerificationRuntime: AuthenticatedLinkedEmailVerificationRuntime?,
    authenticatedDeviceActivityCoordinator: AuthenticatedDeviceActivityCoordinator?,
    accountDeletionStatusRecovery: AuthenticatedAccountDeletionStatusRecovery?,
    persistedAccountDeletionRuntime: PersistedAccountDeletionRuntime?,
    accountDeletionCompletionExecutor: AccountDeletionCompletionExecutor?,
    authenticatedAnalysisJobRecovery: AuthenticatedAnalysisJobRecovery?,
    analysisJobSubmissionRuntime: AuthenticatedAnalysisJobSubmissionRuntime?,
    authenticatedWorkspaceFoodAnalysisIntakeRuntime: AuthenticatedWorkspaceFoodAnalysisIntakeRuntime?,
    workspaceFoodRecognitionOrchestrator: WorkspaceFoodRecognitionOrchestrator?,
    workspaceFoodWarmupRuntime: WorkspaceFoodWarmupRuntime?,
    authenticatedRecipeVisionJobRecovery: AuthenticatedRecipeVisionJobRecovery?,
    recipeVisionJobSubmissionRuntime: AuthenticatedRecipeVisionJobSubmissionRuntime?,
    authenticatedBackgroundWorkScheduler: AuthenticatedBackgroundWorkScheduler?,
    oauthCallbackPlatformBridge: OAuthCallbackPlatformBridge?,
    appUpdateRuntime: AppUpdateRuntime?,
    private val networkSessionDiagnosticsRuntime: NetworkSessionDiagnosticsRuntime?,
    private val appScope: CoroutineScope,
    scaleAdapter: WorkspaceScaleAdapter?,
) {
  // Each runtime builds its own store, so two runtimes never share state. The store must be
  // created before the state field below, because property initializers run in declaration order
  // and state reads from it.
  private val stateStore = RuntimeStateStore()
  // A fresh coordinator per runtime, held privately. Modal routing is therefore scoped to this
  // instance and not shared with any other runtime.
  private val rootModalCoordinator = RootModalCoordinator()
  // Exposes the store's flow under the read-only StateFlow type. Code in this class can observe
  // the current CalbankRuntimeState, and collect it with operators such as first, but cannot
  // assign it through this reference. Changes go through the store.
  private val state: StateFlow<CalbankRuntimeState> = stateStore.state
  // Holds the factory, because the private constructor cannot be called from outside the class.
  companion object {
    /**
     * When the caller omits callFactory, a new OkHttpClient is built on every call to create.
     * Callers wanting a shared client must pass one explicitly.
     */
    fun create(
        context: Context,
        callFactory: Call.Factory = OkHttpClient(),
    ): CalbankAppRuntime {
      // SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope
      // itself. Dispatchers.IO runs launched work on the shared pool sized for blocking calls.
      // Each create call makes a separate scope, so cancelling one runtime's scope leaves
      // another's work untouched.
      val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
      // Every argument is named, which keeps the long list of same-typed nullable slots from being
      // passed in the wrong order. appScope is the one non-null value. appVersionName and all
      // collaborators are null, including the ones that are stored as properties.
      return CalbankAppRuntime(
          appVersionName = null,
          localDataGraph = null,
          deviceInfoProvider = null,
          appLogger = null,
          settingsRepository = null,
          developerSettingsRepository = null,
          trendsMockDataSettingsRepository = null,
          healthConnectSettingsRepository = null,
          healthConnectPlatformGateway = null,
          healthConnectNavigator = null,
          healthConnectNutritionWriter = null,
          browserOpener = null,
          diagnosticsShare = null,
          appEntryStore = null,
          profileSetupStore = null,
          authenticatedProfileStore = null,
          persistedAuthSessionRuntime = null,
          remoteEnvironmentLoadResult = null,
          appUpdateChannel = null,
          remoteGatewayGraph = null,
          authenticatedRemoteSyncRuntime = null,
          authenticatedLinkedEmailVerificationRuntime = null,
          authenticatedDeviceActivityCoordinator = null,
          accountDeletionStatusRecovery = null,
          persistedAccountDeletionRuntime = null,
          accountDeletionCompletionExecutor = null,
          authenticatedAnalysisJobRecovery = null,
          analysisJobSubmissionRuntime = null,
          authenticatedWorkspaceFoodAnalysisIntakeRuntime = null,
          workspaceFoodRecognitionOrchestrator = null,
          workspaceFoodWarmupRuntime = null,
          authenticatedRecipeVisionJobRecovery = null,
          recipeVisionJobSubmissionRuntime = null,
          authenticatedBackgroundWorkScheduler = null,
          oauthCallbackPlatformBridge = null,
          appUpdateRuntime = null,
          networkSessionDiagnosticsRuntime = null,
          appScope = appScope,
          scaleAdapter = null,
      )
    }
  }
}
