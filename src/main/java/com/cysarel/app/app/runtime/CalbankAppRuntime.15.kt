package com.cysarel.app.app.runtime

import android.os.SystemClock
import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.domain.health.HealthConnectCapability
import com.cysarel.app.domain.health.HealthConnectStore
import com.cysarel.app.features.entry.AppEntryCaller
import com.cysarel.app.features.entry.AppEntryFlowCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

class CalbankAppRuntime(
    private val appLogger: AppLogger?,
    private val appScope: CoroutineScope,
    val healthConnectStore: HealthConnectStore?,
    private val rootModalCoordinator: RootModalCoordinator,
    private val appEntryFlowCoordinator: AppEntryFlowCoordinator?,
    val state: StateFlow<CalbankRuntimeState>,
) {
    /**
     * Set by requestHealthConnectPermissions and cleared when a result arrives; written and read
     * from different threads.
     */
    @Volatile private var healthConnectPermissionPurpose: HealthConnectPermissionPurpose? = null
    @Volatile private var healthConnectPermissionRequester: HealthConnectPermissionRequesterRegistration? = null

    suspend fun handleHealthConnectPermissionResult(grantedPermissionNames: Set<String>) {
        val healthConnectStore = healthConnectStore ?: return
        val purpose = healthConnectPermissionPurpose ?: return
        // A permission result is consumed only once.
        healthConnectPermissionPurpose = null
        when (purpose) {
            HealthConnectPermissionPurpose.InitialEntry,
            HealthConnectPermissionPurpose.ProfileConnect -> {
                healthConnectStore.markConsentReviewed(grantedPermissionNames)
                val settings = healthConnectStore.state.value.settings
                // The backfill is scheduled before the profile import, so it does not wait on it.
                if (settings.nutritionExportEnabled) {
                    scheduleHealthConnectBackfill()
                }
                val children = importHealthConnectProfile()
                // Both purposes record consent and import the profile, but only the initial entry
                // flow resumes the entry coordinator.
                if (purpose == HealthConnectPermissionPurpose.InitialEntry) {
                    appEntryFlowCoordinator?.continueFromHealthConnectConsent(children)
                }
            }
            HealthConnectPermissionPurpose.NutritionImport -> {
                // The toggle follows the refreshed platform grant rather than the names passed in,
                // so a denied or partial result switches the setting off.
                healthConnectStore.refreshPlatformStateNow()
                val granted = healthConnectStore.state.value.permissions.grants(
                    HealthConnectCapability.ReadNutrition,
                )
                healthConnectStore.setNutritionImportEnabled(granted)
            }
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
        // Elapsed realtime is monotonic, so the logged duration is unaffected by wall-clock
        // changes.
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
            // The callback always runs on the main thread, whichever dispatcher appScope uses.
            withContext(Dispatchers.Main.immediate) {
                onResult(children)
            }
        }
    }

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
        // Turning the toggle on without a read grant only launches the permission request; the
        // setting is written later by the result handler.
        if (enabled && !store.state.value.permissions.grants(HealthConnectCapability.ReadNutrition)) {
            requestHealthConnectNutritionImportPermission()
            return
        }
        appScope.launch { store.setNutritionImportEnabled(enabled) }
    }

    fun setHealthConnectNutritionExportEnabled(enabled: Boolean) {
        val store = healthConnectStore ?: return
        // Same as import: without a write grant the setting waits for the permission result, which
        // also schedules the backfill.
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
        appScope.launch { store.dismissTrendsPrompt() }
    }

    fun openHealthConnectConsentFlow(caller: AppEntryCaller) {
        val coordinator = appEntryFlowCoordinator ?: return
        // The setup modal appears only when the coordinator reports that the flow opened.
        if (coordinator.openHealthConnectConsentFlow(caller)) {
            rootModalCoordinator.present(RootModalRoute.AppEntrySetup)
        }
    }

    private fun requestHealthConnectPermissions(
        purpose: HealthConnectPermissionPurpose,
        capabilities: Set<HealthConnectCapability>,
    ): Boolean {
        val registration = healthConnectPermissionRequester ?: return false
        val store = healthConnectStore ?: return false
        val names = store.permissionNames(capabilities)
        // With no permission names nothing is launched, the pending purpose stays unchanged, and
        // false is returned.
        if (names.isEmpty()) return false
        // Store the purpose before launching so the result handler knows which flow the grant
        // belongs to; a later request overwrites an earlier pending purpose.
        healthConnectPermissionPurpose = purpose
        registration.launch(names)
        return true
    }

}
