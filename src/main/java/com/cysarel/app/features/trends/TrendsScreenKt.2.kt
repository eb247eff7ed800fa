package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.settings.TrendsMockDataSettings
import com.cysarel.app.domain.health.HealthConnectAvailability
import com.cysarel.app.domain.health.HealthConnectCapability
import com.cysarel.app.domain.health.HealthConnectConnectionStatus
import com.cysarel.app.domain.health.HealthConnectRuntimeState
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.domain.trends.TrendsResolvedInputs
import com.cysarel.app.features.entry.AppEntryCaller
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import java.time.LocalDate

// Trends screen content: scrollable trend cards and Health Connect notices inside the given inner padding.
@Composable
private fun TrendsScreenContent(
    innerPadding: PaddingValues,
    extraBottomPadding: Dp,
    resolvedInputs: TrendsResolvedInputs,
    preparedRange: PreparedTrendRange?,
    cardMode: TrendCardMode,
    displayUnit: EnergyDisplayUnit,
    isDark: Boolean,
    runtime: CalbankAppRuntime,
    healthConnectStatus: HealthConnectRuntimeState?,
    calorieChartMode: MutableState<CalorieChartMode>,
    mockDataSettings: TrendsMockDataSettings,
    healthConnectPromptDismissed: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .consumeWindowInsets(innerPadding)
    ) {
        // Weight gives this column the height left in the outer column. Padding comes after
        // verticalScroll, so it scrolls with the content, and the caller's extra bottom padding
        // keeps the last card clear of overlapping UI.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = TrendContentHorizontalPadding,
                    top = 10.dp,
                    end = TrendContentHorizontalPadding,
                    bottom = 24.dp + extraBottomPadding,
                ),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            if (resolvedInputs.usesMockData) {
                Text(
                    text = "Using developer mock data. Room, Profile, and Health Connect remain unchanged.",
                    color = MaterialTheme.colorScheme.primary,
                    style = CalbankTypeScale.footnote.style,
                )
            }

            // A null range shows only the unavailable card, and the history notice below is
            // skipped because the safe call yields null.
            if (preparedRange == null) {
                TrendProfileUnavailableCard()
            } else {
                if (cardMode == TrendCardMode.Combined) {
                    CombinedTrendCard(
                        preparedRange,
                        displayUnit,
                        chartMode(calorieChartMode),
                        isDark,
                    )
                } else {
                    SeparateTrendCards(
                        preparedRange,
                        displayUnit,
                        chartMode(calorieChartMode),
                        isDark,
                    )
                }
            }

            if (preparedRange?.model?.hasMovementHistoryLimited == true) {
                // Remembering the bound reference keeps the same function instance across
                // recompositions while runtime is unchanged.
                val hasMovementReadPermission = remember(runtime) {
                    runtime::hasMovementReadPermission
                }
                HealthConnectHistoryLimitedNotice(hasMovementReadPermission)
            }
            // No prompt is shown while the Health Connect state is still null.
            val healthConnectPromptState = healthConnectStatus?.takeIf {
                shouldShowTrendsHealthConnectLinkPrompt(
                    mockEnabled = mockDataSettings.enabled,
                    state = it,
                )
            }
            if (healthConnectPromptState != null) {
                val promptAction = trendsHealthConnectPromptAction(healthConnectPromptState)
                // Keyed on promptAction, so the handler is rebuilt when the state switches between
                // linking and managing permissions.
                val onOpenHealthConnect = remember(promptAction, runtime) {
                    {
                        when (promptAction) {
                            TrendsHealthConnectPromptAction.Link -> runtime.openHealthConnectConsentFlow(AppEntryCaller.Trends)
                            TrendsHealthConnectPromptAction.ManagePermissions -> runtime.openHealthConnectSettings()
                        }
                    }
                }
                // Dismissal goes to the runtime and also sets the caller-held flag.
                val onDismissHealthConnect = remember(runtime, healthConnectPromptDismissed) {
                    {
                        runtime.dismissTrendsHealthConnectPrompt()
                        setPromptDismissed(healthConnectPromptDismissed, true)
                    }
                }
                HealthConnectLinkCard(
                    onOpenHealthConnect,
                    onDismissHealthConnect,
                )
            }

        }
    }
}

/**
 * Branch order matters. With no profile-weight fallback, nothing shows. Mock data always shows the
 * explanation, even before any state exists. A null state or any Checking status shows nothing,
 * and a missing weight grant shows it. Otherwise the result is whatever daily coverage reports for
 * the range.
 */
fun shouldShowTrendsWeightFallbackExplanation(
    usesCurrentProfileWeightFallback: Boolean,
    mockEnabled: Boolean,
    state: HealthConnectRuntimeState?,
    startDay: LocalDate,
    endDayInclusive: LocalDate,
): Boolean = when {
    !usesCurrentProfileWeightFallback -> false
    mockEnabled -> true
    state == null -> false
    state.availability == HealthConnectAvailability.Checking ||
        state.connectionStatus == HealthConnectConnectionStatus.Checking -> false
    !state.permissions.grants(HealthConnectCapability.ReadWeight) -> true
    else -> state.dailyCoverage.covers(
        HealthConnectCapability.ReadWeight,
        startDay,
        endDayInclusive,
    )
}

fun shouldShowTrendsHealthConnectLinkPrompt(
    mockEnabled: Boolean,
    state: HealthConnectRuntimeState,
): Boolean {
    // A grant for either active calories or weight is enough to hide the prompt.
    val hasMeaningfulGrant = state.permissions.grants(HealthConnectCapability.ReadActiveCalories) ||
        state.permissions.grants(HealthConnectCapability.ReadWeight)
    return !mockEnabled &&
        !state.settings.trendsConnectPromptDismissed &&
        !hasMeaningfulGrant &&
        state.connectionStatus !in setOf(
            HealthConnectConnectionStatus.SignedOut,
            HealthConnectConnectionStatus.Checking,
        )
}

/**
 * Manage permissions is chosen only when recovery is required and Health Connect is available.
 * Every other case, including unavailability, falls back to Link.
 */
fun trendsHealthConnectPromptAction(
    state: HealthConnectRuntimeState,
): TrendsHealthConnectPromptAction {
    return if (
        state.settings.permissionRecoveryRequired &&
        state.availability == HealthConnectAvailability.Available
    ) {
        TrendsHealthConnectPromptAction.ManagePermissions
    } else {
        TrendsHealthConnectPromptAction.Link
    }
}

private val TrendContentHorizontalPadding = 16.dp
