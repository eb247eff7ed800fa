package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.health.HealthConnectDailyProjection
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.LocalTrendDailyInput
import com.cysarel.app.domain.trends.LocalTrendsAggregator
import com.cysarel.app.domain.trends.LocalTrendsFixtureFactory
import com.cysarel.app.domain.trends.LocalTrendsProfile
import com.cysarel.app.domain.trends.TrendRange
import com.cysarel.app.domain.trends.TrendsInputResolver
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withContext

@Composable
fun TrendsScreen(
    modifier: Modifier = Modifier,
    customTabBarBottomReserve: Dp = 0.dp,
    isVisible: Boolean = true,
) {
    val runtime = LocalCalbankRuntime.current
    val runtimeState by runtime.state.collectAsStateWithLifecycle()
    val myDayLocalRepository: MyDayLocalRepository? = runtime.myDayLocalRepository
    val profileLocalRepository: ProfileLocalRepository? = runtime.localProfileRepository
    val authSnapshot = runtime.authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    // A subject id that is not a valid UUID yields null, the same as being signed out, so the
    // queries below run without a user filter value.
    val currentUserId = (authSnapshot as? LocalAuthSessionState.Authenticated)
        ?.session
        ?.subjectId
        ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
    // Zone and day are captured once per composition, so every window below stays anchored to the
    // day the screen first composed.
    val zoneId = remember { ZoneId.systemDefault() }
    val today = remember { LocalDate.now(zoneId) }
    val aggregator = remember { LocalTrendsAggregator() }
    var selectedRange by remember { mutableStateOf(TrendRange.Week) }
    // Keyed on the user so a pending mock-data dialog closes when the signed-in user changes.
    var showFixtureBadgeDialog by remember(currentUserId) { mutableStateOf(false) }
    val trendCardMode = runtimeState.userSettings.trendCardMode
    val energyDisplayUnit = EnergyDisplayUnit.fromStorage(runtimeState.userSettings.energyDisplayUnit)
    var calorieChartMode by remember {
        mutableStateOf(CalorieChartMode.Bar)
    }
    val trendsMockDataSettings = runtimeState.trendsMockDataSettings
    val timelineParameters = trendsMockDataSettings.parameters.takeIf { trendsMockDataSettings.enabled }
    // Mock mode skips the repository query entirely; a null oldest meal day lets the aggregator
    // choose the window on its own.
    val fallbackOldestMealDay by produceState<LocalDate?>(
        initialValue = null,
        myDayLocalRepository,
        currentUserId,
        trendsMockDataSettings.enabled,
    ) {
        value =
            if (trendsMockDataSettings.enabled) {
                null
            } else {
                myDayLocalRepository?.oldestActiveMealDay(currentUserId)
            }
    }

    // This shared window, not the selected range, bounds the row query, so switching ranges does
    // not start a new database flow.
    val sharedHistoryWindow = remember(today, fallbackOldestMealDay) {
        aggregator.sharedHistoryWindow(
            today = today,
            fallbackOldestMealDay = fallbackOldestMealDay,
        )
    }
    val selectedRangeWindow = aggregator.historyWindow(
        range = selectedRange,
        today = today,
        fallbackOldestMealDay = fallbackOldestMealDay,
    )
    val startupSharedHistoryStart = sharedHistoryWindow.start
    val startupSharedHistoryEnd = sharedHistoryWindow.endInclusive
    // The start and end dates are keys so the flow is only rebuilt when the window actually moves;
    // until the first emission the rows are an empty list.
    val trendInputRows by remember(
        myDayLocalRepository,
        currentUserId,
        startupSharedHistoryStart,
        startupSharedHistoryEnd,
    ) {
        myDayLocalRepository?.trendDailyInputsFlow(
            startDay = sharedHistoryWindow.start,
            endDay = sharedHistoryWindow.endInclusive,
            userId = currentUserId,
        ) ?: emptyFlow()
    }.collectAsStateWithLifecycle(
        initialValue = emptyList<LocalTrendDailyInput>(),
    )
    val healthConnectStore = runtime.healthConnectStore
    val healthState = healthConnectStore?.state?.collectAsStateWithLifecycle()?.value
    // The health snapshot is used only when its owner id matches the current user's id string,
    // which keeps another account's health data out of these charts.
    val ownerHealthSnapshot = healthState?.takeIf { it.ownerUserId == currentUserId?.toString() }
    val ownerSyncEnabled = ownerHealthSnapshot?.settings?.syncEnabled
    val ownerNutritionImportEnabled = ownerHealthSnapshot?.settings?.nutritionImportEnabled
    // Restarts whenever the selected window, the user, the sync settings, mock mode or visibility
    // change; an effect already running is cancelled on restart.
    LaunchedEffect(
        healthConnectStore,
        currentUserId,
        selectedRangeWindow,
        ownerSyncEnabled,
        ownerNutritionImportEnabled,
        trendsMockDataSettings.enabled,
        isVisible,
    ) {
        if (
            !shouldRefreshTrendsHealthData(
                trendsMockDataEnabled = trendsMockDataSettings.enabled,
                hasHealthConnectStore = healthConnectStore != null,
                hasCurrentUserId = currentUserId != null,
                ownerSyncEnabled = ownerHealthSnapshot?.settings?.syncEnabled == true,
                isVisible = isVisible,
            )
        ) {
            return@LaunchedEffect
        }
        // Platform state is refreshed before the forced daily fetch, and only the selected range
        // is fetched, not the wider shared window.
        healthConnectStore?.refreshPlatformStateNow()
        healthConnectStore?.refreshDailyData(
            startDate = selectedRangeWindow.start,
            endDate = selectedRangeWindow.endInclusive,
            zoneId = zoneId,
            force = true,
        )
    }
    val healthDailyInputs = remember(
        trendInputRows,
        ownerHealthSnapshot?.dailyMovementByDay,
        ownerHealthSnapshot?.dailyNutritionByDay,
    ) {
        HealthConnectDailyProjection.trendInputs(
            rows = trendInputRows,
            movementByLocalDate = ownerHealthSnapshot?.dailyMovementByDay.orEmpty(),
            nutritionByLocalDate = ownerHealthSnapshot?.dailyNutritionByDay.orEmpty(),
        )
    }
    // With a known user, that user's profile is followed; without one, the latest stored profile
    // is used. Without a repository the value stays null.
    val currentProfile by remember(profileLocalRepository, currentUserId) {
        if (profileLocalRepository == null) {
            emptyFlow<LocalProfile?>()
        } else {
            currentUserId?.toString()?.let { userId ->
                profileLocalRepository.profileFlow(userId)
            } ?: profileLocalRepository.latestProfileFlow()
        }
    }.collectAsStateWithLifecycle(initialValue = null)
    val currentTrendsProfile = remember(currentProfile) {
        currentProfile?.let { profile ->
            LocalTrendsProfile(
                calorieGoal = profile.dailyCalorieGoal,
                weight = profile.weight,
                targetWeight = profile.targetWeight,
                goalIntent = profile.goal,
            )
        }
    }
    val resolvedInputs = remember(
        healthDailyInputs,
        currentTrendsProfile,
        fallbackOldestMealDay,
        timelineParameters,
        today,
    ) {
        TrendsInputResolver.resolve(
            observedRows = healthDailyInputs,
            profile = currentTrendsProfile,
            sharedHistoryWindow = fallbackOldestMealDay,
            parameters = timelineParameters,
            today = today,
        )
    }

    val hasAnyRepository = myDayLocalRepository != null || profileLocalRepository != null
    // Without any local repository the screen falls back to fixture dashboards.
    val previewPreparedLocalRangesByRange = if (!hasAnyRepository) {
        remember(energyDisplayUnit) {
            TrendRange.entries.associateWith { range ->
                val preparedDashboard = LocalTrendsFixtureFactory.dashboard(range)
                prepareTrendRange(
                    dashboard = preparedDashboard,
                    energyDisplayUnit = energyDisplayUnit,
                )
            }
        }
    } else {
        emptyMap()
    }
    val preparedLocalRangesByRange by produceState(
        initialValue = emptyMap<TrendRange, PreparedTrendRange>(),
        aggregator,
        today,
        resolvedInputs,
        energyDisplayUnit,
    ) {
        // Without a profile no range is prepared, so the card area keeps showing the loading text
        // until a profile arrives.
        val profile = resolvedInputs.profile ?: run {
            value = emptyMap()
            return@produceState
        }
        // Preparing every range runs off the main thread; a key change cancels this block and
        // starts a new one, so a stale result is not assigned.
        value = withContext(Dispatchers.Default) {
            resolvedInputs.preparedRanges(
                aggregator = aggregator,
                anchorDate = today,
                profile = profile,
                energyDisplayUnit = energyDisplayUnit,
            )
        }
    }
    // A range missing from the chosen map gives null, which selects the loading placeholder below.
    val selectedPreparedRange =
        (if (hasAnyRepository) preparedLocalRangesByRange else previewPreparedLocalRangesByRange)[selectedRange]
    val usesCurrentProfileWeightFallback =
        selectedPreparedRange?.model?.usesCurrentProfileWeightFallback == true
    val showTrendsWeightFallbackExplanation = shouldShowTrendsWeightFallbackExplanation(
        usesCurrentProfileWeightFallback = usesCurrentProfileWeightFallback,
        trendsMockDataEnabled = trendsMockDataSettings.enabled,
        snapshot = ownerHealthSnapshot,
        sharedHistoryStart = selectedRangeWindow.start,
        sharedHistoryEnd = selectedRangeWindow.endInclusive,
    )
    if (showFixtureBadgeDialog) {
        AlertDialog(
            onDismissRequest = { showFixtureBadgeDialog = false },
            confirmButton = {
                TextButton(
                    onClick = { showFixtureBadgeDialog = false },
                ) {
                    Text("OK")
                }
            },
            title = {
                Text("Trends Mock Data Is On")
            },
            text = {
                Text(
                    "Mock mode keeps Trends on deterministic sample data even when other sources are available.",
                )
            },
        )
    }
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopCenter,
            ) {
                // Width breakpoints match the content area below. At 400dp: inset 24dp, gap 34dp,
                // selector 352dp wide, bottom padding 22dp. At 800dp: inset 32dp, gap 48dp, and
                // the selector is capped at 600dp, with 36dp bottom padding.
                val horizontalInset = when {
                    maxWidth < 430.dp -> 24.dp
                    maxWidth < 600.dp -> 28.dp
                    else -> 32.dp
                }
                val verticalGap = when {
                    maxWidth < 430.dp -> 34.dp
                    maxWidth < 600.dp -> 42.dp
                    else -> 48.dp
                }
                val rangeSelectorWidth = (maxWidth - (horizontalInset * 2)).coerceAtMost(600.dp)
                val rangeSelectorBottomPadding = verticalGap - 12.dp
                TrendRangeSelector(
                    selectedRange = selectedRange,
                    horizontalPadding = horizontalInset,
                    topPadding = verticalGap,
                    bottomPadding = rangeSelectorBottomPadding,
                    onRangeSelected = { selectedRange = it },
                    modifier = Modifier.width(rangeSelectorWidth),
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0.dp),
    ) { paddingValues ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 2.dp),
        ) {
            val horizontalInset = when {
                maxWidth < 430.dp -> 24.dp
                maxWidth < 600.dp -> 28.dp
                else -> 32.dp
            }
            // Narrow screens subtract both insets, for example 400dp gives 352dp. From 430dp up
            // the full width is used, capped at 720dp, so 1000dp gives 720dp. The 2dp outer
            // padding has already been taken out of maxWidth.
            val summaryWidth = when {
                maxWidth < 430.dp -> maxWidth - (horizontalInset * 2)
                else -> maxWidth.coerceAtMost(720.dp)
            }
            // Saveable, so the count survives configuration changes, while the selected range and
            // chart mode above use plain remember and reset. Nothing here sets the count back to
            // zero.
            val fixtureBadgeClickCount = rememberSaveable { mutableStateOf(0) }
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                AssistChip(
                    label = {
                        Text(
                            text = if (trendsMockDataSettings.enabled) "Mock on" else "Mock off",
                        )
                    },
                    onClick = {
                        val nextClickCount = fixtureBadgeClickCount.value + 1
                        fixtureBadgeClickCount.value = nextClickCount
                        if (trendsMockDataSettings.enabled && nextClickCount >= 5) {
                            showFixtureBadgeDialog = true
                            return@AssistChip
                        }
                        runtime.setTrendsMockDataEnabled(!trendsMockDataSettings.enabled)
                    },
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopCenter,
                ) {
                    if (selectedPreparedRange != null) {
                        PreparedTrendRangeCard(
                            trendRange = selectedPreparedRange,
                            mode = trendCardMode,
                            energyDisplayUnit = energyDisplayUnit,
                            resolvedInputs = resolvedInputs,
                            calorieChartMode = calorieChartMode,
                            onCalorieChartModeChanged = { calorieChartMode = it },
                            healthConnectEnabled = ownerHealthSnapshot?.settings?.syncEnabled == true,
                            healthConnectStatus = ownerHealthSnapshot?.statusLabel,
                            healthConnectReason = ownerHealthSnapshot?.reasonDetail,
                            healthConnectAvailabilityReason = ownerHealthSnapshot?.nutritionAvailability?.reason,
                            showWeightFallbackExplanation = showTrendsWeightFallbackExplanation,
                            outerHorizontalPadding = horizontalInset,
                            throughColumnMaxWidth = summaryWidth,
                            customTabBarBottomReserve = customTabBarBottomReserve,
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(16.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text("Loading trends...")
                        }
                    }
                }
            }
        }
    }
}
