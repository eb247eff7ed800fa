package com.cysarel.app.app.runtime

import com.cysarel.app.core.device.DeviceInfoProvider
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.settings.DeveloperSettingsRepository
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.settings.TrendsMockDataSettingsRepository
import com.cysarel.app.domain.health.HealthConnectConnectionStatus
import com.cysarel.app.domain.health.HealthConnectContract
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.domain.trends.TrendsMockDataParameters
import com.cysarel.app.domain.trends.TrendsMockDataPreset
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import com.cysarel.app.features.profile.AuthenticatedProfileStore
import com.cysarel.app.features.profile.HealthConnectProfileImportOutcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Every dependency except appScope and stateStore may be null. Each method returns without doing
 * anything when the dependency it needs is missing, so a partly wired runtime still builds.
 */
class CalbankAppRuntime(
    private val settingsRepository: CalbankSettingsRepository? = null,
    private val deviceInfoProvider: DeviceInfoProvider? = null,
    private val appLogger: AppLogger? = null,
    private val developerSettingsRepository: DeveloperSettingsRepository? = null,
    private val trendsMockDataSettingsRepository: TrendsMockDataSettingsRepository? = null,
    private val authenticatedProfileStore: AuthenticatedProfileStore? = null,
    val authenticatedRemoteSyncRuntime: AuthenticatedRemoteSyncRuntime? = null,
    private val appScope: CoroutineScope,
    private val stateStore: RuntimeStateStore,
    private val healthConnectStore: HealthConnectStore? = null,
    private val appEntryFlowCoordinator: AppEntryFlowCoordinator? = null,
) {
    val state: StateFlow<CalbankRuntimeState> = stateStore.state

    /**
     * Returns a status message for the user. A refresh failure becomes a message rather than an
     * exception.
     */
    private suspend fun importHealthConnectProfile(): String {
        val store = healthConnectStore ?: return "Health Connect is unavailable."
        val current = store.state.value
        // Only capabilities that are both granted and profile-readable count. If none remain, no
        // refresh is attempted.
        val readableProfileCapabilities = current.permissions.granted.intersect(HealthConnectContract.profileReadCapabilities)
        if (readableProfileCapabilities.isEmpty()) {
            // PartiallyGranted and PermissionsMissing get the permission message. Every other
            // status is reported as not connected.
            return when (current.connectionStatus) {
                HealthConnectConnectionStatus.PartiallyGranted,
                HealthConnectConnectionStatus.PermissionsMissing -> "Health Connect height or weight permission was not granted; continue with manual details."
                else -> "Health Connect is not connected; continue with manual details."
            }
        }

        val snapshotResult = store.refreshProfile()
        snapshotResult.exceptionOrNull()?.let { error ->
            return "Health Connect profile refresh failed. ${error.message.orEmpty()}".trim()
        }
        // This cannot throw, because a failed result already returned above.
        val snapshot = snapshotResult.getOrThrow()
        // The coordinator gets the snapshot before the profile store import, whatever the import
        // outcome turns out to be.
        appEntryFlowCoordinator?.applyHealthConnectProfileSnapshot(snapshot)
        return when (val importOutcome = authenticatedProfileStore?.importHealthConnectProfile(snapshot)) {
            is HealthConnectProfileImportOutcome.Updated -> {
                // The sync runs on appScope and is not awaited, so the message returns before the
                // sync finishes.
                appScope.launch {
                    authenticatedRemoteSyncRuntime?.syncCurrentAuthState(true)
                }
                when {
                    // The combined case must come first, or the single-field branches would match
                    // it.
                    importOutcome.importedHeight && importOutcome.importedWeight -> "Height and weight imported from Health Connect."
                    importOutcome.importedHeight -> "Height imported from Health Connect."
                    importOutcome.importedWeight -> "Weight imported from Health Connect."
                    else -> "Health Connect profile is up to date."
                }
            }
            HealthConnectProfileImportOutcome.Empty -> "Health Connect has no height or weight records yet."
            // With no profile store (null) or an Unavailable outcome, the message comes from the
            // snapshot alone.
            HealthConnectProfileImportOutcome.Unavailable,
            null -> if (snapshot.heightCentimeters == null && snapshot.weightKilograms == null) {
                "Health Connect has no height or weight records yet."
            } else {
                "Health Connect values are ready for Profile setup."
            }
        }
    }

    fun recordRootModalGestureEvent(stage: String, result: String, metadata: Map<String, String> = emptyMap()) {
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = AppLogLevel.debug,
            event = "root-modal-gesture",
            stage = stage,
            result = result,
            metadata = metadata,
        )
    }

    fun recordProfileSheetGestureEvent(stage: String, result: String, metadata: Map<String, String> = emptyMap()) {
        appLogger?.event(
            category = AppLogCategory.Profile,
            level = AppLogLevel.debug,
            event = "profile-sheet-gesture",
            stage = stage,
            result = result,
            metadata = metadata,
        )
    }

    fun refreshRecentLogEvents(limit: Int = 32) {
        appLogger?.let { logger ->
            stateStore.setRecentLogEvents(logger.recent(limit))
        }
    }

    fun startTrendsMockDataFoundation() {
        val repository = trendsMockDataSettingsRepository ?: return
        appScope.launch {
            repository.ensureDefaults()
            // collectLatest cancels any unfinished handling of an earlier emission when new
            // settings arrive.
            repository.settings.collectLatest { settings ->
                val firestoreErrorCount = stateStore.state.value.remoteErrors.count { it.operation.contains("firestore", ignoreCase = true) }
                stateStore.recordTrendsMockDataMetadata(
                    TrendsMockDataMetadata(
                        enabled = settings.enabled,
                        parameters = settings.parameters,
                        remoteErrorCount = firestoreErrorCount,
                        summary = TrendsMockDataSummary.Unavailable(
                            "Mock trend state only. No fake history or completed days are loaded.",
                        ),
                    ),
                )
            }
        }
    }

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
        // All three dependencies are required; if any is null, diagnostics never start.
        val logger = appLogger ?: return
        val settingsRepository = developerSettingsRepository ?: return
        appScope.launch {
            stateStore.setDeviceInfo(deviceProvider.current())
            // Defaults are ensured before collecting, so the first emission reflects them.
            settingsRepository.ensureDefaults()
            logger.recordBootstrapSample()
            // Recent events are read after the bootstrap sample is recorded, so the snapshot can
            // include it.
            stateStore.setRecentLogEvents(logger.recent())
            stateStore.setDiagnosticsMessage("Diagnostics initialized locally")
            // collect handles every emission in order and keeps this coroutine suspended for as
            // long as the flow stays active.
            settingsRepository.settings.collect { settings ->
                val state = stateStore.state.value
                val nextDiagnosticsState = state.diagnosticsState.copy(
                    stubModeEnabled = settings.pendingFeatureFlagNotes.contains("developerStubMode=true"),
                    backendMode = settings.backendMode,
                    pendingFeatureFlagNotes = settings.pendingFeatureFlagNotes,
                )
                stateStore.updateDiagnosticsState(nextDiagnosticsState)
                appLogger?.event(
                    category = AppLogCategory.Config,
                    level = AppLogLevel.debug,
                    event = "developer-settings-updated",
                    stage = "settings-collect",
                    result = "selected_backend=${settings.selectedBackendUrl ?: "unset"}; backend_mode=${settings.backendMode.name}; notes=${settings.pendingFeatureFlagNotes.size}",
                )
            }
        }
    }

    fun recordMyDayGestureEvent(stage: String, result: String, metadata: Map<String, String> = emptyMap()) {
        val logger = appLogger ?: return
        // Unlike the root modal and profile sheet events, this is logged asynchronously on
        // appScope rather than within the call.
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
            // The message is sanitized before logging. A null message falls back to the fixed
            // text, and any error raises the level to error.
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
            // Validation runs inside the coroutine. An invalid URL sets a message, logs a warning
            // and leaves settings unchanged.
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
            settingsRepository.selectBackendPreset(url)
            stateStore.setDiagnosticsMessage("Calbank DEV config selected")
        }
    }

    fun setShowDateAtTop(value: Boolean) {
        val settingsRepository = settingsRepository ?: return
        // The logger is optional here, so the setting is still written when no logger exists. The
        // event is logged only after the write.
        val logger = appLogger
        appScope.launch {
            settingsRepository.setShowDateAtTop(value)
            logger?.event(
                category = AppLogCategory.UserAction,
                level = AppLogLevel.info,
                event = "show-date-at-top",
                stage = "settings-update",
                result = value.toString(),
            )
        }
    }

    fun setShowDayWeekMonthTabs(value: Boolean) {
        val settingsRepository = settingsRepository ?: return
        val logger = appLogger
        appScope.launch {
            settingsRepository.setShowDayWeekMonthTabs(value)
            logger?.event(
                category = AppLogCategory.UserAction,
                level = AppLogLevel.info,
                event = "show-my-day-week-month-tabs",
                stage = "settings-update",
                result = value.toString(),
            )
        }
    }

}
