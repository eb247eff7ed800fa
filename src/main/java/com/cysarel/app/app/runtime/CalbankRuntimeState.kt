/*
 * Immutable snapshot of the app runtime in one value: readiness, session-restore placeholder,
 * foreground refresh count, root modal routes, local persistence summary, user, developer and
 * trends mock data settings, optional device info, recent log events, an optional diagnostics
 * message, entry flow state and protected action gate state.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.core.device.DeviceInfo
import com.cysarel.app.core.logging.AppLogEvent
import com.cysarel.app.core.settings.DeveloperSettings
import com.cysarel.app.data.local.LocalPersistenceSummary
import com.cysarel.app.data.settings.CalbankSettings
import com.cysarel.app.data.settings.TrendsMockDataSettings
import com.cysarel.app.domain.auth.LocalProtectedActionGateState
import com.cysarel.app.features.entry.AppEntryFlowState

/**
 * Because it is a data class with only val properties, updates are made with copy(), and equality
 * compares every field, including both lists.
 */
data class CalbankRuntimeState(
    val runtimeId: String,
    val isReady: Boolean,
    val sessionRestorePlaceholder: SessionRestorePlaceholderState,
    val foregroundRefreshCount: Int,
    val activeRootModalRoute: RootModalRoute?,
    val rootModalRouteStack: List<RootModalRoute>,
    val localPersistence: LocalPersistenceSummary,
    val userSettings: CalbankSettings,
    val deviceInfo: DeviceInfo?,
    val developerSettings: DeveloperSettings,
    val trendsMockDataSettings: TrendsMockDataSettings,
    val recentLogEvents: List<AppLogEvent>,
    val diagnosticsMessage: String?,
    val appEntryFlow: AppEntryFlowState,
    val protectedActionGate: LocalProtectedActionGateState,
)
