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
 * Every collaborator is nullable, and each operation below returns early without doing anything
 * when the collaborator it needs is null. Only appScope is required.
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
  private val stateStore = RuntimeStateStore()
  private val rootModalCoordinator = RootModalCoordinator()
  // This is a read-only view of the store's state. All writes go through stateStore so each update
  // is applied as a copy of the current state.
  private val state: StateFlow<CalbankRuntimeState> = stateStore.state

  // The repository is checked and captured before launching. A null repository makes the call a
  // no-op, and the write runs on appScope so the caller never waits for persistence. The same
  // pattern holds for the setters below.
  fun setWorkspaceColumns(value: Int) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setWorkspaceColumns(value)
      logger?.info("settings", "Workspace columns updated to $value")
    }
  }

  fun setEnergyDisplayUnit(value: String) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setDefaultEnergyDisplayUnit(value)
      logger?.info("settings", "Energy display updated to $value")
    }
  }

  fun setFoodAnalysisResponseLanguage(value: String) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setFoodAnalysisResponseLanguage(value)
      logger?.info("settings", "Food analysis response language updated to $value")
    }
  }

  fun setAutoCollapseMyDayCards(value: Boolean) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setAutoCollapseMyDayCards(value)
      logger?.info("settings", "My Day auto-collapse cards updated to $value")
    }
  }

  fun setTrendCardMode(value: TrendCardMode) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setTrendCardMode(value.value)
      logger?.info("settings", "Trend cards updated to ${value.value}")
    }
  }

  // Unlike the earlier setters, this one also patches the in-memory snapshot, so the UI sees the
  // value without waiting for the repository. If settingsSnapshot is still null it stays null and
  // only the stored value changes.
  fun setAutoSaveCameraPhotosToAlbum(value: Boolean) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setAutoSaveCameraPhotosToAlbum(value)
      stateStore.setState {
        it.copy(
            settingsSnapshot =
                it.settingsSnapshot?.copy(autoSaveCameraPhotosToAlbum = value)
        )
      }
      logger?.info("settings", "Auto-save camera photos updated to $value")
    }
  }

  fun setMeasurementUnitsMode(value: String) {
    val repository = settingsRepository ?: return
    val logger = appLogger
    appScope.launch {
      repository.setDefaultMeasurementUnitsMode(value)
      // The snapshot is updated only after the repository write returns. A write that throws
      // leaves the visible unit unchanged.
      stateStore.setState {
        it.copy(
            settingsSnapshot = it.settingsSnapshot?.copy(defaultMeasurementUnitsMode = value)
        )
      }
      logger?.info("settings", "Measurement units updated to $value")
    }
  }

  fun runNetworkSessionDiagnostics(serviceId: String? = null) {
    // serviceId defaults to null, which is passed straight through to the diagnostics run.
    val runtime = networkSessionDiagnosticsRuntime ?: return
    appScope.launch { runtime.run(serviceId) }
  }

  fun toggleDemosEntry() {
    val devSettings = developerSettingsRepository ?: return
    // This toggle also needs a logger. Without one, the flag is not flipped at all.
    val logger = appLogger ?: return
    appScope.launch {
      // The current value is read from the first emission of the snapshot flow and the inverse is
      // written back. The toggle is relative to whatever is stored at that moment, not to a value
      // held by the caller.
      val next = !devSettings.snapshot.first().demosEnabled
      devSettings.setDemosEnabled(next)
      logger.info("dev-settings", "Demos setting toggled to $next")
    }
  }

  fun toggleDeveloperSettingsEntry() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      val next = !devSettings.snapshot.first().developerSettingsEnabled
      devSettings.setDeveloperSettingsEnabled(next)
      logger.info("dev-settings", "HS developer settings to $next")
    }
  }

  fun toggleMyDayTopBar() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      val next = !devSettings.snapshot.first().myDayTopBarEnabled
      devSettings.setMyDayTopBarEnabled(next)
      logger.info("dev-settings", "My Day top bar to $next")
    }
  }

  fun togglePendingSyncIndicators() {
    // This is the one toggle that runs without a logger, since it logs nothing.
    val devSettings = developerSettingsRepository ?: return
    appScope.launch {
      val next = !devSettings.snapshot.first().pendingSyncIndicatorsEnabled
      devSettings.setPendingSyncIndicatorsEnabled(next)
    }
  }

  fun toggleMyDayAnalysisDiagnostics() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      val next = !devSettings.snapshot.first().myDayAnalysisDiagnosticsEnabled
      devSettings.setMyDayAnalysisDiagnosticsEnabled(next)
      logger.info("dev-settings", "My Day analysis diagnostics to $next")
    }
  }

  fun toggleImmediateRecognizeWeightedPhotos() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      val next = !devSettings.snapshot.first().immediateRecognizeWeightedPhotosEnabled
      devSettings.setImmediateRecognizeWeightedPhotosEnabled(next)
      logger.info("dev-settings", "Immediate weighed-photo recognition to $next")
    }
  }

  fun toggleWorkspaceDebugButton() {
    val devSettings = developerSettingsRepository ?: return
    val logger = appLogger ?: return
    appScope.launch {
      val next = !devSettings.snapshot.first().workspaceDebugButtonEnabled
      devSettings.setWorkspaceDebugButtonEnabled(next)
      logger.info("dev-settings", "Workspace debug button to $next")
    }
  }

  fun writeSampleLogEvent() {
    val logger = appLogger ?: return
    appScope.launch {
      // The event is logged before recent() is read, so the refreshed list already contains it.
      logger.info("diagnostics", "Sample log event written")
      stateStore.setState {
        it.copy(
            diagnosticsSnapshot =
                it.diagnosticsSnapshot?.copy(
                    diagnosticsMessage = "Sample log event recorded in the local bounded log.",
                ),
            recentLogEvents = logger.recent(),
        )
      }
    }
  }

  fun clearLocalLogs() {
    val logger = appLogger ?: return
    appScope.launch {
      // A failing clear is caught here and reported as a message instead of escaping the
      // coroutine. On failure, recentLogEvents keeps its old contents.
      runCatching { logger.clear() }
          .onSuccess {
            stateStore.setState {
              // The timestamp is taken only after clear() succeeded. Both diagnostics fields are
              // left unset when diagnosticsSnapshot is null, but the visible log list is still
              // emptied.
              it.copy(
                  diagnosticsSnapshot =
                      it.diagnosticsSnapshot?.copy(
                          lastClearLocalLogPlanned = true,
                          lastClearLocalLogRequestedAtMs = System.currentTimeMillis(),
                          diagnosticsMessage = "Local log cleared.",
                      ),
                  recentLogEvents = emptyList(),
              )
            }
          }
          .onFailure { error ->
            stateStore.setState {
              it.copy(
                  diagnosticsSnapshot =
                      it.diagnosticsSnapshot?.copy(
                          diagnosticsMessage = error.message ?: "Could not clear local logs.",
                      ),
              )
            }
          }
    }
  }

  // This reports through status and errorMessage rather than the diagnostics snapshot, because it
  // serves the settings screen.
  fun clearLocalLogsFromSettings() {
    val logger = appLogger ?: return
    appScope.launch {
      runCatching { logger.clear() }
          .onSuccess {
            stateStore.setState {
              it.copy(
                  recentLogEvents = emptyList(),
                  status = "Settings local logs cleared",
              )
            }
          }
          .onFailure { error ->
            stateStore.setState {
              it.copy(
                  errorMessage = "Could not clear local diagnostics: ${error.message ?: "Unknown error"}"
              )
            }
          }
    }
  }

  fun exportAndShareDiagnostics() {
    val logger = appLogger ?: return
    val device = deviceInfoProvider ?: return
    val share = diagnosticsShare ?: return
    appScope.launch {
      // The error is reset to an empty string first, so a message from an earlier attempt is not
      // shown next to the new progress status.
      stateStore.setState {
        it.copy(errorMessage = "", status = "Preparing diagnostics package...")
      }

      // The timestamp is captured once, before exporting, so the export record and the share
      // record carry the same request time.
      val requestedAt = System.currentTimeMillis()
      runCatching { logger.exportDebugPackage(device, includeLogs = true) }
          .onSuccess { file ->
            stateStore.setState {
              it.copy(
                  diagnosticsSnapshot =
                      it.diagnosticsSnapshot?.copy(
                          lastExportPlanned = true,
                          lastExportRequestedAtMs = requestedAt,
                          lastExportPackageName = file.name,
                          diagnosticsMessage = "Diagnostics package ready to share: ${file.name}",
                      ),
              )
            }

            // Sharing is attempted only after the package exists. A share failure does not undo
            // the export, and the fields written just above stay as they are.
            runCatching { share.share(file) }
                .onSuccess {
                  stateStore.setState {
                    // The export fields are written again with identical values, so the shared
                    // state is complete even if the snapshot was replaced between the two updates.
                    it.copy(
                        diagnosticsSnapshot =
                            it.diagnosticsSnapshot?.copy(
                                lastExportPlanned = true,
                                lastExportRequestedAtMs = requestedAt,
                                lastExportPackageName = file.name,
                                diagnosticsMessage =
                                    "Diagnostics package shared: ${file.name}",
                            ),
                        status = "Diagnostics package opened in the share dialog",
                    )
                  }
                }
                .onFailure { error ->
                  stateStore.setState {
                    it.copy(
                        diagnosticsSnapshot =
                            it.diagnosticsSnapshot?.copy(
                                diagnosticsMessage =
                                    "Diagnostics package was exported, but sharing failed: ${error.message ?: "Share flow could not be opened"}",
                            ),
                        status = "Diagnostics package exported",
                        errorMessage =
                            "Could not open the share dialog: ${error.message ?: "Unknown error"}",
                    )
                  }
                }
          }
          .onFailure { error ->
            stateStore.setState {
              // If the export itself fails, no package fields are written and sharing is never
              // attempted.
              it.copy(
                  diagnosticsSnapshot =
                      it.diagnosticsSnapshot?.copy(
                          diagnosticsMessage =
                              error.message ?: "Could not export diagnostics package.",
                      ),
              )
            }
          }
    }
  }

  // This runs synchronously on the caller's thread. It returns null when no browser opener exists,
  // in which case neither the diagnostics message nor the log list is touched.
  fun openExternalUrl(
      url: String,
      feature: String,
      label: String,
  ): BrowserOpenResult? {
    val opener = browserOpener ?: return null
    val result = opener.open(url = url, route = feature, action = "open-browser")
    // The when has no else branch, so any new BrowserOpenResult case must be given a message here
    // before this compiles.
    stateStore.setDiagnosticsMessage(
        when (result) {
          // Locale.ROOT keeps the capitalisation independent of the device locale. For example,
          // "legal document" becomes "Legal document browser handoff started".
          BrowserOpenResult.Started -> "${label.replaceFirstChar { c -> c.uppercase(Locale.ROOT) }} browser handoff started"
          BrowserOpenResult.NoBrowser -> "No browser was available for $label"
        }
    )
    // The log list is refreshed after the open attempt, so whatever was logged during it becomes
    // visible.
    appLogger?.let { stateStore.setRecentLogEvents(it.recent()) }
    return result
  }

  // The open result is discarded. The outcome is visible only through the diagnostics message.
  fun openLegalDocument(url: String) {
    openExternalUrl(
        url = url,
        feature = "legal-documents",
        label = "legal document",
    )
  }

  fun setProtectedActionAuthFixture(authFixture: LocalAuthFixtureState) {
    stateStore.setProtectedActionAuthFixture(authFixture)
  }

  fun setProtectedActionAccessFixture(accessFixture: LocalAccessFixtureTier) {
    stateStore.setProtectedActionAccessFixture(accessFixture)
  }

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

  // The gate is evaluated only from the auth and access fixtures held in state. allowedRoute is
  // presented only when the action is allowed, and when it is omitted an allowed action opens
  // nothing.
  private fun requestProtectedAction(
      trigger: LocalProtectedActionTrigger,
      allowedStatus: String,
      allowedRoute: RootModalRoute? = null,
  ) {
    // This reads the current state value synchronously. A fixture change launched but not yet
    // applied is not seen here.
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
          // This text is the same for every trigger, regardless of which action was blocked.
          LocalProtectedActionGateResult.UpgradeRequired -> "Recipe requires Pro access"
          LocalProtectedActionGateResult.Allowed -> allowedStatus
        }

    // The decision is recorded before any modal is presented, so state already reflects it when
    // the modal appears.
    stateStore.recordProtectedActionDecision(
        trigger = trigger,
        decision = decision,
        status = stoppedStatus,
    )

    when (decision.result) {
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
      LocalProtectedActionGateResult.Allowed -> allowedRoute?.let(rootModalCoordinator::present)
    }
  }

  companion object {
    fun create(
        context: Context,
        callFactory: Call.Factory = OkHttpClient(),
    ): CalbankAppRuntime {
      // SupervisorJob keeps one failed child coroutine from cancelling the scope and the other
      // launched work. Dispatchers.IO runs the repository and log file operations off the main
      // thread.
      val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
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
