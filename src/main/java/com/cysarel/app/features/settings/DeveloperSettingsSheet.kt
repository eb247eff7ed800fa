/*
 * Builds a developer settings sheet from the runtime's state flow. Each row reads a flag from the
 * collected state, and each edit calls a runtime method, so changes come back through the flow
 * rather than being held here. DeveloperSettingsSheet keeps four local UI flags. Two of them
 * replace the whole sheet with a sub-screen through an early return, one layers a confirmation
 * dialog over the sheet, and one expands the recent event list. The private section composables
 * receive only the state slices and callbacks they need.
 */
package com.cysarel.app.features.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.CalbankRemoteEnvironmentLoadResult
import com.cysarel.app.app.runtime.CalbankRuntimeState
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.settings.DeveloperSettings

@Composable
fun DeveloperSettingsSheet(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier,
) {
    // Collected with lifecycle awareness, so the flow is only gathered while the lifecycle is at
    // least STARTED, and every recomposition sees the latest emitted state.
    val state by runtime.state.collectAsStateWithLifecycle()
    // These flags use plain remember, not rememberSaveable, so they reset to false if the
    // composition is recreated, for example on a configuration change.
    var showDiagnosticEvents by remember { mutableStateOf(false) }
    var clearDialogVisible by remember { mutableStateOf(false) }
    var showTrendsMockDataScreen by remember { mutableStateOf(false) }
    var showNetworkSessionDiagnostics by remember { mutableStateOf(false) }

    // The dialog is emitted before the sub-screen checks, so whether it shows depends only on its
    // own flag and not on which view is on screen.
    if (clearDialogVisible) {
        ClearDiagnosticsDialog(
            onConfirm = {
                runtime.clearLocalLogsFromSettings()
                clearDialogVisible = false
            },
            onDismiss = { clearDialogVisible = false },
        )
    }

    // This check runs before the trends check, so if both flags were true the network screen would
    // win. The early return drops the main Column from composition, including its remembered
    // scroll state, so going back starts the list at the top.
    if (showNetworkSessionDiagnostics) {
        NetworkSessionDiagnosticsScreen(
            runtime = runtime,
            onBack = { showNetworkSessionDiagnostics = false },
            modifier = modifier,
        )
        return
    }

    // The settings come from the collected state, and every change goes through runtime method
    // references, so edits made on this screen show up here only after the runtime emits a new
    // state.
    if (showTrendsMockDataScreen) {
        TrendsMockDataSettingsScreen(
            settings = state.trendsMockDataSettings,
            onEnabledChange = runtime::setTrendsMockDataEnabled,
            onParametersChange = runtime::updateTrendsMockDataParameters,
            onApplyPreset = runtime::applyTrendsMockDataPreset,
            onDismiss = { showTrendsMockDataScreen = false },
            modifier = modifier,
        )
        return
    }

    // The top padding adds modalSheetTopInset on top of the usual card spacing. With the other
    // three sides it keeps the content clear of the sheet's top edge.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                start = CalbankSpacing.card,
                top = CalbankSpacing.card + CalbankSpacing.modalSheetTopInset,
                end = CalbankSpacing.card,
                bottom = CalbankSpacing.card,
            ),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.section),
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Developer settings",
                style = CalbankTypeScale.title2.style,
                fontWeight = FontWeight.Bold,
            )
        }

        // Both values are read from runtime properties rather than from the collected state.
        // configured is true only when remoteGatewayGraph is non-null.
        RuntimeConfigurationSection(
            configuration = runtime.remoteEnvironment,
            configured = runtime.remoteGatewayGraph != null,
        )

        AchievementsEntriesSection(
            settings = state.developerSettings,
            onToggleDemos = runtime::toggleDemosEntry,
            onToggleDeveloperSettings = runtime::toggleDeveloperSettingsEntry,
        )

        MyDaySettingsSection(
            runtime = runtime,
            state = state,
            onToggleTopBar = runtime::toggleMyDayTopBar,
            onToggleAnalysisDiagnostics = runtime::toggleMyDayAnalysisDiagnostics,
        )

        SettingsSection(
            title = "Sync diagnostics",
        ) {
            // The new checked value that the row passes in is ignored. togglePendingSyncIndicators
            // flips the stored flag itself, and the switch shows whatever the state then reports.
            SettingsSwitchRow(
                title = "Show pending sync",
                subtitle = "Mark items with unfinished local cloud changes.",
                checked = state.developerSettings.showPendingSyncIndicators,
                onCheckedChange = { runtime.togglePendingSyncIndicators() },
            )
        }

        WorkspaceDebugSection(
            settings = state.developerSettings,
            onToggleDebugButton = runtime::toggleWorkspaceDebugButton,
            onToggleImmediateRecognition = runtime::toggleImmediateRecognizeWeightedPhotos,
        )

        // Only the enabled flag is passed here. The full mock data settings are read only when the
        // sub-screen opens.
        TrendsDebugSection(
            mockDataEnabled = state.trendsMockDataSettings.enabled,
            onOpenTrendsMockData = { showTrendsMockDataScreen = true },
        )

        NetworkSessionDiagnosticsEntry(
            onOpenNetworkSessionDiagnostics = { showNetworkSessionDiagnostics = true },
        )

        // Export and clear go in different ways: export calls the runtime directly, while clear
        // only opens the confirmation dialog, which makes the runtime call.
        DiagnosticsSection(
            state = state,
            showDiagnosticEvents = showDiagnosticEvents,
            onToggleDiagnosticEvents = { showDiagnosticEvents = !showDiagnosticEvents },
            onExport = runtime::exportAndShareDiagnostics,
            onClear = { clearDialogVisible = true },
        )
    }
}

@Composable
private fun TrendsDebugSection(
    mockDataEnabled: Boolean,
    onOpenTrendsMockData: () -> Unit,
) {
    // The trailing label and its color both follow mockDataEnabled. It is the primary color when
    // enabled and the muted onSurfaceVariant color when off.
    SettingsSection(title = "Trends") {
        SettingsRow(
            title = "模拟趋势数据",
            modifier = Modifier.clickable(onClick = onOpenTrendsMockData),
            trailing = {
                Text(
                    text = if (mockDataEnabled) "已启用" else "已关闭",
                    color = if (mockDataEnabled) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = CalbankTypeScale.callout.style,
                    fontWeight = FontWeight.SemiBold,
                )
            },
            subtitle = "配置可重复的 Meal、Profile、活动能量和体重历史。",
        )
    }
}

@Composable
private fun NetworkSessionDiagnosticsEntry(
    onOpenNetworkSessionDiagnostics: () -> Unit,
) {
    // A plain clickable entry with no trailing status. Tapping it sets the parent's flag, and that
    // makes the sheet swap in the network diagnostics screen.
    SettingsSection(title = "Network & session") {
        SettingsRow(
            title = "Network & session diagnostics",
            modifier = Modifier.clickable(onClick = onOpenNetworkSessionDiagnostics),
            subtitle = "Check connectivity and sign-in.",
        )
    }
}

@Composable
private fun DiagnosticsSection(
    state: CalbankRuntimeState,
    showDiagnosticEvents: Boolean,
    onToggleDiagnosticEvents: () -> Unit,
    onExport: () -> Unit,
    onClear: () -> Unit,
) {
    SettingsSection(
        title = "Diagnostics",
    ) {
        // The subtitle counts the whole list. For example, with 12 recent events it reads "12
        // events available", and with none it reads "No events recorded."
        SettingsRow(
            title = "Diagnostics events",
            modifier = Modifier.clickable(onClick = onToggleDiagnosticEvents),
            subtitle = if (state.recentLogEvents.isEmpty()) {
                "No events recorded."
            } else {
                "${state.recentLogEvents.size} events available"
            },
            trailing = {
                Text(
                    text = if (showDiagnosticEvents) "Hide" else "View",
                    color = MaterialTheme.colorScheme.primary,
                    style = CalbankTypeScale.callout.style,
                    fontWeight = FontWeight.SemiBold,
                )
            },
        )
        // The expanded list and its divider appear only while the local toggle is on. The Export
        // and Clear rows always follow.
        if (showDiagnosticEvents) {
            SettingsDivider()
            DiagnosticsEvents(state = state)
        }
        SettingsDivider()
        SettingsRow(
            title = "Export logs",
            modifier = Modifier.clickable(onClick = onExport),
        )
        SettingsDivider()
        SettingsRow(
            title = "Clear logs",
            modifier = Modifier.clickable(onClick = onClear),
        )
    }
}

@Composable
private fun ClearDiagnosticsDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside the dialog or pressing back calls onDismiss, which only hides the dialog and
    // leaves the logs in place.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text("Clear logs?")
        },
        text = {
            Text(
                "Local diagnostics events will be deleted from this device. " +
                    "Events waiting to export to Grafana will also be deleted.",
            )
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = MaterialTheme.colorScheme.onError,
                ),
            ) {
                Text("Clear")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
    )
}

@Composable
private fun MyDaySettingsSection(
    runtime: CalbankAppRuntime,
    state: CalbankRuntimeState,
    onToggleTopBar: () -> Unit,
    onToggleAnalysisDiagnostics: () -> Unit,
) {
    // The first three rows read userSettings and pass their setters directly, so they receive the
    // new Boolean. The last two read developerSettings and call toggles that ignore the value they
    // are given.
    val settings = state.userSettings
    SettingsSection(title = "My Day") {
        SettingsSwitchRow(
            title = "Show date at top",
            checked = settings.showDateAtTop,
            onCheckedChange = runtime::setShowDateAtTop,
        )
        SettingsDivider()
        SettingsSwitchRow(
            title = "Show Day, Week, and Month tabs",
            checked = settings.showDayWeekMonthTabs,
            onCheckedChange = runtime::setShowDayWeekMonthTabs,
        )
        SettingsDivider()
        SettingsSwitchRow(
            title = "Auto-collapse My Day cards",
            checked = settings.autoCollapseMyDayCards,
            onCheckedChange = runtime::setAutoCollapseMyDayCards,
        )
        SettingsDivider()
        SettingsSwitchRow(
            title = "Show top bar",
            subtitle = "Show the My Day top bar and its scroll-away behavior.",
            checked = state.developerSettings.showMyDayTopBar,
            onCheckedChange = { onToggleTopBar() },
        )
        SettingsDivider()
        SettingsSwitchRow(
            title = "Show analysis diagnostics",
            subtitle = "Allow internal Food Analysis fields in My Day error details.",
            checked = state.developerSettings.showMyDayAnalysisDiagnostics,
            onCheckedChange = { onToggleAnalysisDiagnostics() },
        )
    }
}

/**
 * configuration is nullable. The when covers Ready, Invalid and null, and each case renders its
 * own rows.
 */
@Composable
private fun RuntimeConfigurationSection(
    configuration: CalbankRemoteEnvironmentLoadResult?,
    configured: Boolean,
) {
    SettingsSection(
        title = "Runtime configuration",
    ) {
        // In the Ready case, both rows share one status that comes only from configured. For
        // example, with a loaded environment but a null gateway graph, both URIs are still shown,
        // each marked "Unavailable" in the error color.
        when (configuration) {
            is CalbankRemoteEnvironmentLoadResult.Ready -> {
                ConfigurationRow(
                    label = "Backend endpoint",
                    value = configuration.environment.backendBaseUri.toString(),
                    status = if (configured) "Configured" else "Unavailable",
                    statusColor = if (configured) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.error
                    },
                )
                SettingsDivider()
                ConfigurationRow(
                    label = "Supabase project",
                    value = configuration.environment.supabaseProjectBaseUri.toString(),
                    status = if (configured) "Configured" else "Unavailable",
                    statusColor = if (configured) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.error
                    },
                )
            }

            is CalbankRemoteEnvironmentLoadResult.Invalid -> {
                // The reason string from the Invalid result is shown as the subtitle text.
                ConfigurationRow(
                    label = "Remote configuration",
                    value = configuration.reason,
                    status = "Invalid",
                    statusColor = MaterialTheme.colorScheme.error,
                )
            }

            // null means no remote environment was loaded at all. A fixed message is shown instead
            // of URIs.
            null -> {
                ConfigurationRow(
                    label = "Remote configuration",
                    value = "Remote clients are unavailable in this runtime.",
                    status = "Unavailable",
                    statusColor = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}

/**
 * Maps label to the row title and value to the subtitle, and puts status in a small trailing text
 * tinted with statusColor.
 */
@Composable
private fun ConfigurationRow(
    label: String,
    value: String,
    status: String,
    statusColor: Color,
) {
    SettingsRow(
        title = label,
        subtitle = value,
        trailing = {
            Text(
                text = status,
                color = statusColor,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.caption1.style,
            )
        },
    )
}

@Composable
private fun DiagnosticsEvents(state: CalbankRuntimeState) {
    // The empty case shows a placeholder and returns early, so no empty padded Column is emitted.
    if (state.recentLogEvents.isEmpty()) {
        Text(
            text = "Diagnostics will appear here after the app records an event.",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        return
    }

    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // At most 8 events are listed, taken from the front of the list. With 20 events the
        // subtitle says "20 events available" but only the first 8 summaries appear here.
        state.recentLogEvents.take(8).forEach { event ->
            Text(
                text = event.summary,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = CalbankTypeScale.footnote.style,
            )
        }
    }
}

/**
 * Both switches call toggles that flip the stored developer flags. The displayed checked states
 * come from the DeveloperSettings passed in.
 */
@Composable
private fun WorkspaceDebugSection(
    settings: DeveloperSettings,
    onToggleDebugButton: () -> Unit,
    onToggleImmediateRecognition: () -> Unit,
) {
    SettingsSection(title = "Workspace") {
        SettingsSwitchRow(
            title = "Show debug button",
            subtitle = "Show the Workspace debug button in the top bar.",
            checked = settings.showWorkspaceDebugButton,
            onCheckedChange = { onToggleDebugButton() },
        )
        SettingsDivider()
        SettingsSwitchRow(
            title = "Recognize weighted photos immediately",
            subtitle = "Warm up a weighted photo immediately after capture or when this setting is enabled.",
            checked = settings.immediateRecognizeWeightedPhotos,
            onCheckedChange = { onToggleImmediateRecognition() },
        )
    }
}

/**
 * Turning off the Developer settings switch changes the developer flag that this row reads. The
 * effect on the Achievements menu depends on code that reads that flag.
 */
@Composable
private fun AchievementsEntriesSection(
    settings: DeveloperSettings,
    onToggleDemos: () -> Unit,
    onToggleDeveloperSettings: () -> Unit,
) {
    SettingsSection(
        title = "Achievements entries",
    ) {
        SettingsSwitchRow(
            title = "Demos",
            subtitle = "Show the Demos entry in Achievements.",
            checked = settings.showAchievementsDemosEntry,
            onCheckedChange = { onToggleDemos() },
        )
        SettingsDivider()
        SettingsSwitchRow(
            title = "Developer settings",
            subtitle = "Show this screen from the Achievements menu.",
            checked = settings.showAchievementsDeveloperSettingsEntry,
            onCheckedChange = { onToggleDeveloperSettings() },
        )
    }
}
