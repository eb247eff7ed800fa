/*
 * Renders the Trends screen, which charts net calories and body weight with goal lines over a
 * chosen range, and decides when to refresh Health Connect data and when to prompt for it.
 * TrendsScreen gathers runtime settings, the signed-in user, local meal rows, the profile and the
 * owner's Health Connect snapshot. It resolves these into real or mock inputs and prepares a map
 * of PreparedTrendRange values keyed by TrendRange on a background dispatcher, using
 * prepareTrendRange. The selected prepared range goes to TrendsScreenContent, which shows either
 * one dual-axis card or two separate cards. Each card tracks its own visible index window, so its
 * header averages and date text follow scrolling. Calorie values are converted to the user's
 * energy unit before charting, weights stay in kilograms, and pure helpers at the end decide
 * refreshes, the weight-fallback note and the Health Connect prompt and its action.
 */
package com.cysarel.app.features.trends

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonGroupDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ToggleButton
import androidx.compose.material3.ToggleButtonDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.settings.TrendsMockDataSettings
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.health.HealthConnectAvailability
import com.cysarel.app.domain.health.HealthConnectCapability
import com.cysarel.app.domain.health.HealthConnectConnectionStatus
import com.cysarel.app.domain.health.HealthConnectDailyProjection
import com.cysarel.app.domain.health.HealthConnectRuntimeState
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.LocalTrendDailyInput
import com.cysarel.app.domain.trends.LocalTrendsAggregator
import com.cysarel.app.domain.trends.LocalTrendsFixtureFactory
import com.cysarel.app.domain.trends.LocalTrendsProfile
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.domain.trends.TrendMetricDomain
import com.cysarel.app.domain.trends.TrendPoint
import com.cysarel.app.domain.trends.TrendRange
import com.cysarel.app.domain.trends.TrendsDashboardModel
import com.cysarel.app.domain.trends.TrendsInputResolver
import com.cysarel.app.domain.trends.TrendsResolvedInputs
import com.cysarel.app.domain.trends.adjustedCombinedTrendScale
import com.cysarel.app.domain.trends.calorieAxisStep
import com.cysarel.app.domain.trends.calorieTrendDomain
import com.cysarel.app.domain.trends.getChartGeometry
import com.cysarel.app.domain.trends.getViewportConfig
import com.cysarel.app.domain.trends.latestViewport
import com.cysarel.app.domain.trends.weightAxisStep
import com.cysarel.app.domain.trends.weightTrendDomain
import com.cysarel.app.features.entry.AppEntryCaller
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.ui.HealthConnectAppIcon
import com.cysarel.app.shared.ui.charts.InteractiveTrendChart
import com.cysarel.app.shared.ui.charts.TrendChartMode
import com.cysarel.app.shared.ui.charts.TrendChartPoint
import com.cysarel.app.shared.ui.charts.TrendChartValueFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import kotlin.collections.emptyList
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.ranges.IntRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.withContext

/**
 * Horizontal inset shared by the range picker under the toolbar and the scrolling card column, so
 * both start at the same edge.
 */
private val TrendContentHorizontalPadding = 16.dp

/**
 * Inner padding of every TrendCard and of the Health Connect link card; the history-limited notice
 * uses it horizontally so its text lines up with card content.
 */
private val TrendCardContentPadding = 18.dp

/**
 * Callers in this file pass isSystemInDarkTheme(), so the palette follows the system setting. The
 * calorie colors are identical in both branches and only the weight colors change. Only the light
 * palette gives combinedWeightText a value different from combinedWeightSeries, so in light mode
 * the weight axis labels and weight summary number use a different color from the plotted weight
 * line and its goal.
 */
internal fun trendsChartPalette(
    darkTheme: Boolean,
): TrendsChartPalette {
    return if (darkTheme) {
        TrendsChartPalette(
            separateCalorie = Color(0xFFE85D9E),
            separateWeight = Color(0xFF40C8E0),
            combinedCalorie = Color(0xFFE85D9E),
            combinedWeightSeries = Color(0xFF66AFFF),
            combinedWeightText = Color(0xFF66AFFF),
            )
    } else {
        TrendsChartPalette(
            separateCalorie = Color(0xFFE85D9E),
            separateWeight = Color(0xFF30B0C7),
            combinedCalorie = Color(0xFFE85D9E),
            combinedWeightSeries = Color(0xFF30B0C7),
            combinedWeightText = Color(0xFF0E8EA8),
            )
    }
}

/**
 * Turns one dashboard model into everything the charts need. Domains are computed from raw
 * kilocalories and converted afterwards with displayDomain, while point values are converted one
 * by one through the same displayEnergy, so points and axes end up in the same display unit. The
 * calorie and combined lists keep every bucket. The weight list drops buckets with no weight but
 * keeps each point's original index rather than renumbering, so it can be shorter than the calorie
 * list. Weight values and domains stay in kilograms.
 */
fun prepareTrendRange(
    model: TrendsDashboardModel,
    energyDisplayUnit: EnergyDisplayUnit = EnergyDisplayUnit.Kcal,
): PreparedTrendRange {
    // Every bucket's net calories reach the domain functions, zero-calorie days included.
    val calorieDomainValues = model.points.map { point ->
        point.netCalories.toDouble()
    }
    // Only buckets with a recorded weight feed the weight domains; a range with no weights at all
    // passes an empty list, and how that is handled is up to weightTrendDomain and
    // adjustedCombinedTrendScale.
    val weightDomainValues = model.points.mapNotNull { point ->
        point.weightKilograms
    }
    val calorieTarget = model.goals.calorieGoal.toDouble()
    val weightGoal = model.goals.targetWeightKilograms
    // The dual chart's calorie and weight domains come from one joint call that sees both series,
    // both goals and the goal direction, rather than reusing the separate-card domains below.
    val combinedScale = adjustedCombinedTrendScale(
        calorieValues = calorieDomainValues,
        calorieGoal = calorieTarget,
        weightValues = weightDomainValues,
        weightGoal = weightGoal,
        direction = model.weightGoalDirection,
        )

    // In the combined list secondaryValue is the bucket's weight and may be null, while
    // primaryValue is always present.
    return PreparedTrendRange(
        model = model,
        caloriePoints = model.points.map { point ->
            TrendChartPoint(
                index = point.index,
                bucketStart = point.bucketStart,
                bucketEndInclusive = point.bucketEndInclusive,
                primaryValue = displayEnergy(
                    energyDisplayUnit = energyDisplayUnit,
                    kilocalories = point.netCalories.toDouble(),
                    ),
                )
        },
        weightPoints = model.points.mapNotNull { point ->
            point.weightKilograms?.let { weightKilograms ->
                TrendChartPoint(
                    index = point.index,
                    bucketStart = point.bucketStart,
                    bucketEndInclusive = point.bucketEndInclusive,
                    primaryValue = weightKilograms,
                    )
            }
        },
        combinedPoints = model.points.map { point ->
            TrendChartPoint(
                index = point.index,
                bucketStart = point.bucketStart,
                bucketEndInclusive = point.bucketEndInclusive,
                primaryValue = displayEnergy(
                    energyDisplayUnit = energyDisplayUnit,
                    kilocalories = point.netCalories.toDouble(),
                    ),
                secondaryValue = point.weightKilograms,
                )
        },
        calorieDomain = calorieTrendDomain(
            values = calorieDomainValues,
            goalValue = calorieTarget,
            ).displayDomain(energyDisplayUnit),
        weightDomain = weightTrendDomain(
            values = weightDomainValues,
            goalValue = weightGoal,
            ),
        combinedCalorieDomain = combinedScale.calorieDomain.displayDomain(energyDisplayUnit),
        combinedWeightDomain = combinedScale.weightDomain,
    )
}

/**
 * Single conversion path shared by point values and domain bounds, so the two cannot drift apart.
 */
private fun displayEnergy(
    energyDisplayUnit: EnergyDisplayUnit,
    kilocalories: Double,
): Double {
    return energyDisplayUnit.displayValueFromKilocalories(kilocalories)
}

/**
 * Converts both bounds of a kilocalorie domain into the display unit, each bound independently.
 */
private fun TrendMetricDomain.displayDomain(
    energyDisplayUnit: EnergyDisplayUnit,
): TrendMetricDomain {
    return TrendMetricDomain(
        minimum = displayEnergy(energyDisplayUnit, minimum),
        maximum = displayEnergy(energyDisplayUnit, maximum),
        )
}

/**
 * These readers, and the setters further down, only wrap .value of a Compose state; a read made
 * during composition still subscribes the calling composable, so it recomposes when the value
 * changes.
 */
private fun selectedRange(state: MutableState<TrendRange>): TrendRange = state.value

private fun isDialogShown(state: MutableState<Boolean>): Boolean = state.value

/**
 * Also used as the writer for the saved Health Connect prompt-dismissed flag in
 * TrendsScreenContent, not only for dialog visibility.
 */
private fun setDialogShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun selectedCalorieChartMode(state: MutableState<CalorieChartMode>): CalorieChartMode = state.value

// Button that closes the trends dialog.
@Composable
private fun TrendsDialogDismissButton(showDialog: MutableState<Boolean>) {
    TextButton(onClick = { setDialogShown(showDialog, false) }) {
        Text("Close")
    }
}

/**
 * Calorie chart mode lives only in the passed MutableState, so its toggle flips it locally. Card
 * mode arrives as a plain value and is changed through runtime.setTrendCardMode, so a new card
 * mode shows here only after the caller's runtime settings state updates and recomposes.
 */
@Composable
fun TrendsContent(
    runtime: CalbankAppRuntime,
    cardMode: TrendCardMode,
    calorieMode: MutableState<CalorieChartMode>,
    range: MutableState<TrendRange>
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The calorie toggle re-reads the state at click time, so it flips whatever mode is
        // current then: Line goes to Bar, any other mode goes to Line. The card toggle maps
        // Combined to Separate and anything else to Combined.
        TrendsToolbar(
            calorieChartMode = selectedCalorieChartMode(calorieMode),
            cardMode = cardMode,
            onToggleCalorieChart = {
                val nextMode = if (selectedCalorieChartMode(calorieMode) == CalorieChartMode.Line) {
                    CalorieChartMode.Bar
                } else {
                    CalorieChartMode.Line
                }
                selectCalorieChartMode(calorieMode, nextMode)
            },
            onToggleCardMode = {
                val nextMode = if (cardMode == TrendCardMode.Combined) {
                    TrendCardMode.Separate
                } else {
                    TrendCardMode.Combined
                }
                runtime.setTrendCardMode(nextMode)
            }
        )
        // The picker writes the chosen range straight into the shared state; TrendsScreen reads
        // the same state to pick the prepared range and the refresh window.
        TrendRangePicker(
            selectedRange = selectedRange(range),
            onSelected = { selectedRange -> selectRange(range, selectedRange) },
            modifier = Modifier.padding(
                start = TrendContentHorizontalPadding,
                end = TrendContentHorizontalPadding,
                bottom = 8.dp
            )
        )
    }
}



@Composable
private fun HealthConnectHistoryLimitedNotice(onOpenSettings: () -> Unit) {
    // Saveable, so an open detail survives configuration changes and state restoration; it starts
    // collapsed.
    var expanded by rememberSaveable { mutableStateOf(false) }
    val secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant
    // Tapping the link toggles the detailed explanation below the notice.
    val clickableDetail = LinkAnnotation.Clickable(
        tag = "health-connect-history-details",
        styles = TextLinkStyles(
            style = SpanStyle(
                color = secondaryColor,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        ),
        linkInteractionListener = {
            expanded = !expanded
        }
    )
    // The link text reads "Hide detail" while expanded and "See detail" otherwise; the longer
    // explanation and the settings button appear only while expanded.
    val notice = buildAnnotatedString {
        append("Some earlier activity data isn't available. ")
        withLink(clickableDetail) {
            append(if (expanded) "Hide detail" else "See detail")
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = TrendCardContentPadding),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = notice,
            style = CalbankTypeScale.footnote.style,
            color = secondaryColor
        )

        if (expanded) {
            Text(
                text = "To include past activity, open Health Connect settings, select Calbank, then under Additional access, enable access to past data.",
                style = CalbankTypeScale.footnote.style,
                color = secondaryColor
            )
            // Forwards to the caller; TrendsScreenContent passes a callback that opens Health
            // Connect settings through the runtime.
            TextButton(onClick = { onOpenSettings() }) {
                Text("Enable past data")
            }
        }
    }
}

/**
 * Prompt card asking the user to set up Health Connect access. Both buttons only forward to the
 * callbacks, so the caller decides what "Configure access" opens and what dismissal records.
 */
@Composable
private fun HealthConnectLinkCard(
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        shape = CalbankShapes.continuousRoundedRectangle(24.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(TrendCardContentPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Import activity history",
                style = CalbankTypeScale.callout.style,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = "Open Health Connect settings to choose Calbank and include past activity data.",
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onPrimaryAction) {
                    Text("Configure access")
                }
                TextButton(onClick = onDismiss) {
                    Text("Dismiss")
                }
            }
        }
    }
}

// Content of the Health Connect link card: icon, title, description and the two action buttons.
@Composable
private fun HealthConnectLinkCardContent(
    onOutlinedClick: () -> Unit,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        HealthConnectAppIcon()
        Text(
            text = "Health Connect",
            style = CalbankTypeScale.headline.style,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            text = "Keep your activity and nutrition data in sync.",
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style,
            modifier = Modifier.fillMaxWidth(),
        )
        // Both buttons take weight 1f, so they split the row width equally whatever the lengths of
        // their labels.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = onOutlinedClick,
                shape = CalbankShapes.continuousCapsule,
                modifier = Modifier.weight(1f),
            ) {
                Text("Dashboard", fontWeight = FontWeight.SemiBold)
            }
            Button(
                onClick = onClick,
                shape = CalbankShapes.continuousCapsule,
                modifier = Modifier.weight(1f),
            ) {
                Text("Open settings", fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Shown in place of the charts when TrendsScreenContent receives a null prepared range.
 */
@Composable
private fun TrendProfileUnavailableCard() {
    TrendCard {
        Text("Your profile is not available yet.", fontWeight = FontWeight.SemiBold)
        Text(
            text = "Pull to refresh from the dashboard or finish cloud restore.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style
        )
    }
}

/**
 * Each icon shows the state a tap switches to, not the current one: in Line mode the calorie
 * button shows the bar-chart icon, and in Combined mode the layout button shows the viewAgenda
 * icon. The content descriptions follow the same rule.
 */
@Composable
private fun TrendsToolbar(
    calorieChartMode: CalorieChartMode,
    cardMode: TrendCardMode,
    onToggleCalorieChart: () -> Unit,
    onToggleCardMode: () -> Unit,
) {
    // Transparent normal and scrolled container colors let the Scaffold background show through,
    // so the bar does not change color when content scrolls.
    TopAppBar(
        title = { Text("Trends") },
        actions = {
            Row(
                modifier = Modifier.padding(end = 20.dp),
            ) {
                TrendToolbarActionButton(
                    onClick = onToggleCalorieChart,
                    icon = if (calorieChartMode == CalorieChartMode.Line) {
                        CalbankIcons.Trends.barChart
                    } else {
                        CalbankIcons.Trends.lineChart
                    },
                    contentDescription = if (calorieChartMode == CalorieChartMode.Line) {
                        "Show calorie trend as bar chart"
                    } else {
                        "Show calorie trend as line chart"
                    },
                )
                TrendToolbarActionButton(
                    onClick = onToggleCardMode,
                    icon = if (cardMode == TrendCardMode.Combined) {
                        CalbankIcons.Trends.viewAgenda
                    } else {
                        CalbankIcons.Trends.viewModule
                    },
                    contentDescription = if (cardMode == TrendCardMode.Combined) {
                        "Show separate trend cards"
                    } else {
                        "Show combined trend chart"
                    },
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.Transparent,
        ),
    )
}

/**
 * Icon-only toolbar action; the tint is always onSurfaceVariant, whatever the current mode.
 */
@Composable
private fun TrendToolbarActionButton(
  onClick: () -> Unit,
  icon: ImageVector,
  contentDescription: String,
) {
  IconButton(onClick = onClick) {
    Icon(
      imageVector = icon,
      contentDescription = contentDescription,
      tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }
}

/**
 * Connected button group with one toggle per TrendRange entry, in enum order, each given equal
 * width through weight 1f.
 */
@Composable
private fun TrendRangePicker(
  selectedRange: TrendRange,
  onSelected: (TrendRange) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Unselected container follows the theme: surfaceContainer in dark mode, primaryContainer in light mode.
  val unselectedContainer = if (isSystemInDarkTheme()) {
    MaterialTheme.colorScheme.surfaceContainer
  } else {
    MaterialTheme.colorScheme.primaryContainer
  }

  val buttonColors = ToggleButtonDefaults.colors(
    containerColor = unselectedContainer,
    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
  )

  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(ButtonGroupDefaults.ConnectedSpaceBetween),
    verticalAlignment = Alignment.Top,
  ) {
    // The first entry gets the leading shape, the last the trailing shape and all others the
    // middle shape; with a single entry the 0 branch wins, so it gets the leading shape.
    TrendRange.entries.forEachIndexed { index, value ->
      val shapes = when (index) {
        0 -> ButtonGroupDefaults.connectedLeadingButtonShapes()
        TrendRange.entries.lastIndex -> ButtonGroupDefaults.connectedTrailingButtonShapes()
        else -> ButtonGroupDefaults.connectedMiddleButtonShapes()
      }
      // Only transitions to checked call onSelected. Tapping the button that is already selected
      // asks to uncheck it and is ignored, so this control never leaves the selection empty.
      ToggleButton(
        checked = selectedRange == value,
        onCheckedChange = { checked ->
          if (checked) {
            onSelected(value)
          }
        },
        modifier = Modifier.weight(1f),
        shapes = shapes,
        colors = buttonColors,
      ) {
        Text(value.label)
      }
    }
  }
}

/**
 * Both cards share the dashboard model but keep separate visible windows, so scrolling one chart
 * changes only that card's header average and date text. Each chart still receives its full point
 * list; only the header figures are limited to the visible window.
 */
@Composable
private fun SeparateTrendCards(
    range: PreparedTrendRange,
    unit: EnergyDisplayUnit,
    mode: CalorieChartMode,
    showWeightFallbackExplanation: Boolean,
) {
    val model = range.model
    val palette = trendsChartPalette(isSystemInDarkTheme())
    // The starting window is the latest viewport for the range and point count. The two window
    // states use the same remember keys, so after a range switch or a change in point count both
    // restart from the new latest viewport.
    val initialDomain = remember(model.range, model.pointCount) {
        model.range.latestViewport(model.pointCount).visibleDomain
    }
    // Each card scrolls independently; both reset when the range or point count changes.
    var calorieDomain by remember(model.range, model.pointCount) {
        mutableStateOf(initialDomain)
    }
    var weightDomain by remember(model.range, model.pointCount) {
        mutableStateOf(initialDomain)
    }
    // Recomputed on every recomposition from the current windows; visibleTrendPoints clamps the
    // indices, so a window left over from a longer point list cannot index past the end.
    val visibleCaloriePoints = visibleTrendPoints(model, calorieDomain)
    val visibleWeightPoints = visibleTrendPoints(model, weightDomain)

    // The calorie header averages the visible buckets in kilocalories, then converts and rounds
    // through formatTrendEnergyValue, so the figure is in the same unit as the axis. The goal line
    // value is converted through displayEnergyValue to match.
    TrendMetricCard(
        title = "Net Calories",
        subtitle = "Recorded intake minus exercise burn",
        value = formatTrendEnergyValue(
            kilocalories = averageNetCalories(visibleCaloriePoints).toDouble(),
            energyDisplayUnit = unit,
        ),
        unit = unit.symbol,
        dateRange = dateRangeText(visibleCaloriePoints),
        dateSpanRange = model.range,
        accentColor = palette.separateCalorie,
        actualLegend = "Calorie",
        goalLegend = "Goal",
        points = range.caloriePoints,
        mode = if (mode == CalorieChartMode.Line) TrendChartMode.Line else TrendChartMode.Bar,
        domain = range.calorieDomain,
        axisStep = displayCalorieAxisStep(range.calorieDomain),
        valueFormat = TrendChartValueFormat(" ${unit.symbol}", 0),
        goalValue = displayEnergyValue(model.goals.calorieGoal.toDouble(), unit),
        onVisibleDomainChanged = { calorieDomain = it },
    )

    // Weight stays in kilograms throughout. The legend reads "Current" instead of "Weight" when
    // the model fills gaps with the profile's current weight, and the footnote is added only when
    // the caller's explanation check passed.
    TrendMetricCard(
        title = "Weight",
        subtitle = "Body weight trend and goal",
        value = formatWeight(averageWeight(visibleWeightPoints)),
        unit = "kg",
        dateRange = dateRangeText(visibleWeightPoints),
        dateSpanRange = model.range,
        accentColor = palette.separateWeight,
        actualLegend = if (model.usesCurrentProfileWeightFallback) "Current" else "Weight",
        goalLegend = "Target",
        points = range.weightPoints,
        mode = TrendChartMode.Line,
        domain = range.weightDomain,
        axisStep = weightAxisStep(range.weightDomain),
        valueFormat = TrendChartValueFormat(" kg", 1),
        goalValue = model.goals.targetWeightKilograms,
        onVisibleDomainChanged = { weightDomain = it },
        footnote = if (showWeightFallbackExplanation)
            "Using your current profile weight where no weight history is available."
        else
            null,
    )
}

/**
 * Shared layout for one metric: header, chart, legend and optional footnote. Viewport size, render
 * buffer and column width are all derived from the range, which is also passed as resetKey. The
 * goal line is drawn in the accent color at alpha 0.55, the same alpha TrendLegend uses for its
 * dashed goal swatch, so the two must change together.
 */
@Composable
private fun TrendMetricCard(
    title: String,
    subtitle: String,
    value: String,
    unit: String,
    dateRange: String,
    dateSpanRange: TrendRange,
    accentColor: Color,
    actualLegend: String,
    goalLegend: String,
    points: List<TrendChartPoint>,
    mode: TrendChartMode,
    domain: TrendMetricDomain,
    axisStep: Double,
    valueFormat: TrendChartValueFormat,
    goalValue: Double,
    onVisibleDomainChanged: (IntRange) -> Unit,
    footnote: String? = null,
) {
    TrendCard {
        MetricCardHeader(title, subtitle, value, unit, dateRange)
        // columnWidth comes from calorieBarWidthDp for every metric card, the weight card
        // included, so both separate charts get the same column width for a given range.
        InteractiveTrendChart(
            points = points,
            primaryMode = mode,
            primaryDomain = domain,
            primaryAxisStep = axisStep,
            primaryValueFormat = valueFormat,
            visiblePointCount = getViewportConfig(dateSpanRange).visibleBucketCount,
            renderBufferPointCount = getViewportConfig(dateSpanRange).renderBufferBucketCount,
            range = dateSpanRange,
            columnWidth = getChartGeometry(dateSpanRange).calorieBarWidthDp.dp,
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp),
            primaryGoalValue = goalValue,
            primaryColor = accentColor,
            primaryGoalColor = accentColor.copy(alpha = 0.55f),
            resetKey = dateSpanRange,
            onVisibleDomainChanged = onVisibleDomainChanged,
        )
        TrendLegend(actualLegend, goalLegend, accentColor)
        footnote?.let { TrendSupportingNote(it) }
    }
}

/**
 * Dual-axis card. Calories are the primary series, as bars or a line, on the display-unit domain,
 * and weight is the secondary line in kilograms. A single visible window drives the date title and
 * both summary averages, so the two numbers always describe the same buckets.
 */
@Composable
private fun CombinedTrendCard(
    range: PreparedTrendRange,
    unit: EnergyDisplayUnit,
    mode: CalorieChartMode,
    showWeightFallbackExplanation: Boolean,
) {
    val modelRange = range.model
    val palette = trendsChartPalette(isSystemInDarkTheme())
    val secondaryText = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    val initialDomain = remember(modelRange.range, modelRange.pointCount) {
        modelRange.range.latestViewport(modelRange.pointCount).visibleDomain
    }
    // Visible chart window; reset whenever the range or its point count changes.
    var visibleDomain by remember(modelRange.range, modelRange.pointCount) { mutableStateOf(initialDomain) }
    val visiblePoints = visibleTrendPoints(modelRange, visibleDomain)

    TrendCard {
        Text(
            text = dateRangeText(visiblePoints),
            color = MaterialTheme.colorScheme.onSurface,
            style = CalbankTypeScale.title3.style,
            fontWeight = FontWeight.SemiBold,
        )

        // The two summaries share the row equally through weight 1f; their tinted backgrounds use
        // each series color at alpha 0.08.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            CombinedMetricSummary(
                modifier = Modifier.weight(1f),
                title = "Net Calories",
                value = formatTrendEnergyValue(averageNetCalories(visiblePoints).toDouble(), unit),
                unit = unit.symbol,
                valueColor = palette.combinedCalorie,
                supportingColor = secondaryText,
                backgroundColor = palette.combinedCalorie.copy(alpha = 0.08f),
            )
            CombinedMetricSummary(
                modifier = Modifier.weight(1f),
                title = "Weight",
                value = formatWeight(averageWeight(visiblePoints)),
                unit = "kg",
                valueColor = palette.combinedWeightText,
                supportingColor = secondaryText,
                backgroundColor = palette.combinedWeightSeries.copy(alpha = 0.08f),
            )
        }

        // Uses the combined domains from prepareTrendRange rather than the separate-card domains.
        // The secondary axis step comes from weightAxisStep on the combined weight domain, and the
        // calorie goal is converted into the display unit like the points.
        InteractiveTrendChart(
            points = range.combinedPoints,
            primaryMode = if (mode == CalorieChartMode.Line) TrendChartMode.Line else TrendChartMode.Bar,
            primaryDomain = range.combinedCalorieDomain,
            primaryAxisStep = displayCalorieAxisStep(range.combinedCalorieDomain),
            primaryValueFormat = TrendChartValueFormat(" ${unit.symbol}", decimalPlaces = 0),
            visiblePointCount = getViewportConfig(modelRange.range).visibleBucketCount,
            renderBufferPointCount = getViewportConfig(modelRange.range).renderBufferBucketCount,
            range = modelRange.range,
            columnWidth = getChartGeometry(modelRange.range).calorieBarWidthDp.dp,
            modifier = Modifier
                .fillMaxWidth()
                .height(320.dp),
            primaryGoalValue = displayEnergyValue(modelRange.goals.calorieGoal.toDouble(), unit),
            secondaryDomain = range.combinedWeightDomain,
            secondaryAxisStep = weightAxisStep(range.combinedWeightDomain),
            secondaryValueFormat = TrendChartValueFormat(" kg", decimalPlaces = 1),
            secondaryGoalValue = modelRange.goals.targetWeightKilograms,
            primaryColor = palette.combinedCalorie,
            secondaryColor = palette.combinedWeightSeries,
            primaryGoalColor = palette.combinedCalorie.copy(alpha = 0.55f),
            secondaryGoalColor = palette.combinedWeightSeries.copy(alpha = 0.55f),
            primaryAxisLabelColor = palette.combinedCalorie,
            secondaryAxisLabelColor = palette.combinedWeightText,
            resetKey = modelRange.range,
            onVisibleDomainChanged = { visibleDomain = it },
        )

        // Uses the same fallback label rule as the weight card in separate mode; the goal labels
        // are fixed text inside CombinedTrendLegend.
        CombinedTrendLegend(
            calorieActual = "Calorie",
            weightActual = if (modelRange.usesCurrentProfileWeightFallback) "Current" else "Weight",
            palette = palette,
        )

        if (showWeightFallbackExplanation) {
            TrendSupportingNote("Using your current profile weight where no weight history is available.")
        }
    }
}

/**
 * Muted caption used under charts for explanations, drawn in onSurfaceVariant at alpha 0.72.
 */
@Composable
private fun TrendSupportingNote(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
        style = com.cysarel.app.core.designsystem.CalbankTypeScale.caption1.style,
    )
}

// Lays out a metric's title, subtitle, value, unit and date range.
@Composable
private fun MetricCardHeader(title: String, subtitle: String, value: String, unit: String, dateRange: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = CalbankTypeScale.title3.style.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold))
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = CalbankTypeScale.subheadline.style)
        // The value and unit align on their text baselines. The date range takes the remaining
        // width and is end-aligned, so it sits at the right edge, bottom-aligned with the value.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The "tnum" feature requests tabular figures, so digits keep equal widths as the
                // average changes while scrolling.
                Text(
                    value,
                    style = CalbankTypeScale.title1.style.copy(
                        fontSize = 34.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                        fontFamily = calbankRoundedFontFamily,
                        fontFeatureSettings = "tnum",
                        lineHeight = 41.sp,
                    ),
                    modifier = Modifier.alignByBaseline(),
                )
                Text(unit, color = MaterialTheme.colorScheme.onSurfaceVariant, style = CalbankTypeScale.headline.style, modifier = Modifier.alignByBaseline())
            }
            Text(dateRange, color = MaterialTheme.colorScheme.onSurfaceVariant, style = CalbankTypeScale.subheadline.style, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
        }
    }
}

/**
 * Compact summary inside the combined card; the caller's weighted modifier is applied first, then
 * the tinted rounded background and the inner padding.
 */
@Composable
private fun CombinedMetricSummary(
    modifier: Modifier,
    title: String,
    value: String,
    unit: String,
    valueColor: Color,
    supportingColor: Color,
    backgroundColor: Color,
) {
    Column(
        modifier = modifier
            .background(
                color = backgroundColor,
                shape = CalbankShapes.continuousRoundedRectangle(16.dp),
            )
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = title,
            style = CalbankTypeScale.caption1.style.copy(fontWeight = FontWeight.SemiBold),
            color = supportingColor,
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = value,
                style = CalbankTypeScale.title1.style.copy(
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = calbankRoundedFontFamily,
                    lineHeight = 31.sp,
                    fontFeatureSettings = "tnum",
                ),
                color = valueColor,
                modifier = Modifier.alignByBaseline(),
            )
            Text(
                text = unit,
                style = CalbankTypeScale.footnote.style.copy(fontWeight = FontWeight.SemiBold),
                color = supportingColor,
                modifier = Modifier.alignByBaseline(),
            )
        }
    }
}

/**
 * Centered legend with a solid swatch for the actual series and a dashed swatch at alpha 0.55 for
 * the goal, matching the goal line color in TrendMetricCard.
 */
@Composable
private fun TrendLegend(actual: String, goal: String, accentColor: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            LegendItem(color = accentColor, title = actual, dashed = false)
            LegendItem(color = accentColor.copy(alpha = 0.55f), title = goal, dashed = true)
        }
    }
}

// Legend for the combined chart: actual series on the left, their dashed goal lines on the right.
@Composable
private fun CombinedTrendLegend(
    calorieActual: String,
    weightActual: String,
    palette: TrendsChartPalette
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Solid swatches for the two actual series go in the left column and their dashed
                // goal swatches in the right column, so each goal sits beside its series.
                LegendItem(palette.combinedCalorie, calorieActual, dashed = false)
                LegendItem(palette.combinedWeightSeries, weightActual, dashed = false)
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                LegendItem(
                    palette.combinedCalorie.copy(alpha = 0.55f),
                    "Calorie Goal",
                    dashed = true
                )
                LegendItem(
                    palette.combinedWeightSeries.copy(alpha = 0.55f),
                    "Weight Goal",
                    dashed = true
                )
            }
        }
    }
}

// A legend row item, a trend card container, and helpers that compute the visible
// trend points and averages.

@Composable
private fun LegendItem(
    color: Color,
    title: String,
    dashed: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Swatch box of 18 by 3 dp; drawing happens behind it at draw time, so the dash lengths
        // are converted to pixels with the current density.
        Box(
            modifier =
                Modifier
                    .size(width = 18.dp, height = 3.dp)
                    .drawBehind {
                        // The dashed swatch draws a line through the vertical center with stroke
                        // width equal to the box height, 4 dp on and 3 dp off. Across 18 dp that
                        // gives dashes at 0-4, 7-11 and 14-18 dp.
                        if (dashed) {
                            drawLine(
                                color = color,
                                start = Offset(0f, size.height / 2f),
                                end = Offset(size.width, size.height / 2f),
                                strokeWidth = size.height,
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                            )
                        } else {
                            // The solid swatch is a rounded rectangle whose corner radius is half
                            // the height, 1.5 dp on the 3 dp bar, which gives fully rounded ends.
                            drawRoundRect(
                                color = color,
                                cornerRadius = CornerRadius(size.height / 2f, size.height / 2f),
                            )
                        }
                    },
        )
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.caption2.style,
        )
    }
}

/**
 * Common card container: no elevation, a surfaceContainerLow background, the shared content
 * padding and 16 dp between children.
 */
@Composable
private fun TrendCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(24.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        colors =
            CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            ),
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(TrendCardContentPadding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = content,
        )
    }
}

/**
 * Returns the model points inside the chart's visible index window, clamped to the list. With 10
 * points (last index 9), window 7..12 gives start 7 and end 9, so points 7 to 9. Window 15..20
 * clamps both ends to 9 and returns only the last point, and -3..2 gives points 0 to 2. An empty
 * window or an empty list returns an empty list. The result is a subList view backed by
 * model.points.
 */
fun visibleTrendPoints(model: TrendsDashboardModel, domain: IntRange): List<TrendPoint> {
    if (domain.isEmpty() || model.points.isEmpty()) {
        return emptyList()
    }

    val safeStart = domain.first.coerceIn(0, model.points.lastIndex)
    val safeEnd = domain.last.coerceIn(safeStart, model.points.lastIndex)
    return model.points.subList(safeStart, safeEnd + 1)
}

/**
 * Rounds the mean to the nearest whole number; roundToInt rounds halves up, so 1801 and 1802
 * average to 1801.5 and give 1802. The finite check also turns an infinite average into 0.
 */
fun averageNetCalories(points: List<TrendPoint>): Int {
    // An empty list averages to NaN, which falls back to 0.
    return (points.map { it.netCalories }.average().takeIf { abs(it) <= Double.MAX_VALUE }?.roundToInt() ?: 0)
}

/**
 * Averages only the buckets that have a weight and rounds to one decimal; returns null when none
 * do, because the empty average is NaN and fails the finite check. Example: 70.0, 70.2 and 70.5
 * average to about 70.233; times 10 that is about 702.33, which rounds to 702 and gives 70.2.
 */
fun averageWeight(points: List<TrendPoint>): Double? {
    val weights = points.mapNotNull(TrendPoint::weightKilograms)
    return weights.average().takeIf { abs(it) <= Double.MAX_VALUE }?.let { average -> (average * 10.0).roundToInt() / 10.0 }
}

// This excerpt of the trends screen's top-level helpers covers date and energy
// text formatting, weight formatting, small state setters and readers used by
// the screen, and the check that decides whether health data should refresh.

fun dateRangeText(points: List<TrendPoint>): String {
    // The span runs from the first point's bucket start to the last point's inclusive bucket end;
    // an empty list returns the same dash placeholder that formatWeight uses.
    val first = points.firstOrNull()?.bucketStart ?: return "—"
    val last = points.lastOrNull()?.bucketEndInclusive ?: return "—"
    // Locale.US keeps English month abbreviations whatever the device locale is.
    val shortFormatter = DateTimeFormatter.ofPattern("MMM d", Locale.US)
    // A span within one day shows a single full date with its year. A span within one year shows
    // two short dates joined by a hyphen, with the year once at the end. A span across years gives
    // each side its own year.
    if (first == last) {
        return first.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))
    }
    if (first.year == last.year) {
        return "${first.format(shortFormatter)}-${last.format(shortFormatter)}, ${last.year}"
    }
    return "${first.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))}-${last.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))}"
}

/**
 * Public form of displayEnergy, used by the cards for goal values and by formatTrendEnergyValue.
 */
fun displayEnergyValue(
    kilocalories: Double,
    energyDisplayUnit: EnergyDisplayUnit,
): Double = energyDisplayUnit.displayValueFromKilocalories(kilocalories)

/**
 * Converts first, then formats with "%.0f" in Locale.US: a whole number without grouping
 * separators, with halves rounded up, so a converted 1949.5 becomes "1950".
 */
fun formatTrendEnergyValue(
    kilocalories: Double,
    energyDisplayUnit: EnergyDisplayUnit,
): String = String.format(Locale.US, "%.0f", displayEnergyValue(kilocalories, energyDisplayUnit))

/**
 * The step is computed from the already converted domain, so its size follows the magnitudes of
 * the display unit rather than kilocalories.
 */
fun displayCalorieAxisStep(displayDomain: TrendMetricDomain): Double = calorieAxisStep(displayDomain)

/**
 * One decimal place with a period separator, or a dash when there is no weight.
 */
private fun formatWeight(value: Double?): String = value?.let { String.format(Locale.US, "%.1f", it) } ?: "—"

private fun currentDate(state: State<LocalDate>): LocalDate = state.value

private fun selectRange(state: MutableState<TrendRange>, range: TrendRange) {
    state.value = range
}

private fun dailyInputs(state: State<List<LocalTrendDailyInput>>): List<LocalTrendDailyInput> = state.value

private fun currentProfile(state: State<LocalProfile>): LocalProfile = state.value

private fun preparedRanges(state: State<Map<TrendRange, PreparedTrendRange>>): Map<TrendRange, PreparedTrendRange> = state.value

private fun selectCalorieChartMode(state: MutableState<CalorieChartMode>, mode: CalorieChartMode) {
    state.value = mode
}

private fun setSeparateFirstRange(state: MutableState<IntRange?>, range: IntRange?) {
    state.value = range
}

private fun setSeparateSecondRange(state: MutableState<IntRange?>, range: IntRange?) {
    state.value = range
}

private fun setCombinedRange(state: MutableState<IntRange?>, range: IntRange?) {
    state.value = range
}

/**
 * All five conditions must hold; if any one fails, for example mock data is on or the screen is
 * hidden, the refresh is skipped entirely.
 */
fun shouldRefreshTrendsHealthData(
    mockEnabled: Boolean,
    hasHealthStore: Boolean,
    hasOwner: Boolean,
    syncEnabled: Boolean,
    isVisible: Boolean,
): Boolean =
    isVisible && !mockEnabled && hasHealthStore && hasOwner && syncEnabled

/**
 * isVisible lets a host keep the screen composed while it is hidden without triggering Health
 * Connect refreshes; customTabBarBottomReserve is added to the bottom padding of the scrolling
 * cards.
 */
@Composable
fun TrendsScreen(
    modifier: Modifier = Modifier,
    customTabBarBottomReserve: Dp = 0.dp,
    isVisible: Boolean = true,
) {
    val runtime = LocalCalbankRuntime.current
    // Runtime state supplies the user settings (card mode, energy unit) and the mock-data
    // settings; any change there recomposes the screen from here down.
    val runtimeState by runtime.state.collectAsStateWithLifecycle()
    val myDayLocalRepository: MyDayLocalRepository? = runtime.myDayLocalRepository
    val profileLocalRepository: ProfileLocalRepository? = runtime.localProfileRepository
    // Auth is optional: only an Authenticated session whose subjectId parses as a UUID yields a
    // user id. Otherwise currentUserId is null, and the repository queries below run with a null
    // owner.
    val authSnapshot = runtime.authSessionRuntime?.state?.collectAsStateWithLifecycle()?.value
    val currentUserId = (authSnapshot as? LocalAuthSessionState.Authenticated)
        ?.session
        ?.subjectId
        ?.let { subjectId -> runCatching { UUID.fromString(subjectId) }.getOrNull() }
    // Zone and day are captured once at first composition; every window below stays anchored to
    // this day for as long as the screen remains composed.
    val zoneId = remember { ZoneId.systemDefault() }
    val today = remember { LocalDate.now(zoneId) }
    val aggregator = remember { LocalTrendsAggregator() }
    // Plain remember, so the range starts at Week in each new composition and is not restored
    // after recreation, unlike the saveable flags.
    val selectedRangeState = remember { mutableStateOf(TrendRange.Week) }
    val selectedRange by selectedRangeState
    // Keyed on the user id, so switching accounts closes the mock-data dialog.
    var showFixtureBadgeDialog by remember(currentUserId) { mutableStateOf(false) }
    val trendCardMode = runtimeState.userSettings.trendCardMode
    val energyDisplayUnit = EnergyDisplayUnit.fromStorage(runtimeState.userSettings.energyDisplayUnit)
    // Local UI state that starts as Bar; unlike card mode it is not written to user settings here.
    val calorieChartMode = remember {
        mutableStateOf(CalorieChartMode.Bar)
    }
    // Dismissal also reaches the runtime; this keeps the prompt away at once.
    val healthConnectPromptDismissed = rememberSaveable { mutableStateOf(false) }
    val trendsMockDataSettings = runtimeState.trendsMockDataSettings
    // Mock parameters reach the resolver only while mock data is enabled; otherwise they are null.
    val timelineParameters = trendsMockDataSettings.parameters.takeIf { trendsMockDataSettings.enabled }
    // Loaded asynchronously and null at first. It stays null while mock data is on or when there
    // is no meal repository, and it reloads when the repository, the user or the mock flag
    // changes.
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

    // History window for the local row query, derived by the aggregator from today and the oldest
    // meal day; it is recomputed once that oldest day arrives.
    val sharedHistoryWindow = remember(today, fallbackOldestMealDay) {
        aggregator.sharedHistoryWindow(
            anchorDay = today,
            earliestAvailableDay = fallbackOldestMealDay,
        )
    }
    // Window of the selected range alone. It bounds the Health Connect refresh and the
    // weight-fallback check, while the shared window bounds the local query.
    val selectedRangeWindow = aggregator.historyWindow(
        range = selectedRange,
        anchorDay = today,
        earliestAvailableDay = fallbackOldestMealDay,
    )
    // Start and end are pulled out to serve as separate remember keys for the row flow below.
    val startupSharedHistoryStart = sharedHistoryWindow.start
    val startupSharedHistoryEnd = sharedHistoryWindow.endInclusive
    // The flow is rebuilt only when the repository, the user or either window bound changes. With
    // no repository it is an empty flow and the rows stay at the initial empty list. It is
    // collected only while the lifecycle is at least started.
    val trendInputRows by remember(
        myDayLocalRepository,
        currentUserId,
        startupSharedHistoryStart,
        startupSharedHistoryEnd,
    ) {
        myDayLocalRepository?.trendDailyInputsFlow(
            startDay = sharedHistoryWindow.start,
            endDayInclusive = sharedHistoryWindow.endInclusive,
            ownerUserId = currentUserId,
        ) ?: emptyFlow()
    }.collectAsStateWithLifecycle(
        initialValue = emptyList<LocalTrendDailyInput>(),
    )
    val healthConnectStore = runtime.healthConnectStore
    val healthState = healthConnectStore?.state?.collectAsStateWithLifecycle()?.value
    // Health data is used only when the snapshot's ownerUserId equals the signed-in user's id
    // string. With no user, only a snapshot whose owner is null matches, so a snapshot for another
    // account is ignored everywhere below.
    val ownerHealthSnapshot = healthState?.takeIf { it.ownerUserId == currentUserId?.toString() }
    val ownerSyncEnabled = ownerHealthSnapshot?.settings?.syncEnabled
    val ownerNutritionImportEnabled = ownerHealthSnapshot?.settings?.nutritionImportEnabled
    // Changing the range window, the owner's sync or nutrition-import flag, the mock flag or
    // visibility restarts this effect, and a restart cancels the run in progress.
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
                mockEnabled = trendsMockDataSettings.enabled,
                hasHealthStore = healthConnectStore != null,
                hasOwner = currentUserId != null,
                syncEnabled = ownerHealthSnapshot?.settings?.syncEnabled == true,
                isVisible = isVisible,
            )
        ) {
            return@LaunchedEffect
        }
        // Platform state is refreshed before daily data is requested; the daily request forces a
        // refresh for the selected range's days in the remembered zone.
        healthConnectStore?.refreshPlatformStateNow()
        healthConnectStore?.refreshDailyData(
            startDay = selectedRangeWindow.start,
            endDayInclusive = selectedRangeWindow.endInclusive,
            zoneId = zoneId,
            forceRefresh = true,
        )
    }
    // Merges local rows with the owner's per-day movement and nutrition maps. Without an owner
    // snapshot both maps are empty, so the projection receives only the local rows.
    val healthDailyInputs = remember(
        trendInputRows,
        ownerHealthSnapshot?.dailyMovementByDay,
        ownerHealthSnapshot?.dailyNutritionByDay,
    ) {
        HealthConnectDailyProjection.trendInputs(
            local = trendInputRows,
            movementByDay = ownerHealthSnapshot?.dailyMovementByDay.orEmpty(),
            externalByDay = ownerHealthSnapshot?.dailyNutritionByDay.orEmpty(),
        )
    }
    // Profile source: with no repository the flow is empty and the value stays null; with a user
    // id it is that user's profile, and otherwise the latest stored profile.
    val currentProfile by remember(profileLocalRepository, currentUserId) {
        if (profileLocalRepository == null) {
            emptyFlow<LocalProfile?>()
        } else {
            currentUserId?.toString()?.let { userId ->
                profileLocalRepository.profileFlow(userId)
            } ?: profileLocalRepository.latestProfileFlow()
        }
    }.collectAsStateWithLifecycle(initialValue = null)
    // Maps the stored profile into the goal and weight fields the trend aggregation needs; stays
    // null until a profile arrives.
    val currentTrendsProfile = remember(currentProfile) {
        currentProfile?.let { profile ->
            LocalTrendsProfile(
                calorieGoal = profile.dailyCalorieGoal,
                currentWeightKilograms = profile.weight,
                targetWeightKilograms = profile.targetWeight,
                goal = profile.goal,
            )
        }
    }
    // The resolver chooses between the real inputs and mock data. A null profile in its result
    // later empties the prepared map.
    val resolvedInputs = remember(
        healthDailyInputs,
        currentTrendsProfile,
        fallbackOldestMealDay,
        timelineParameters,
        today,
    ) {
        TrendsInputResolver.resolve(
            realDailyInputs = healthDailyInputs,
            realProfile = currentTrendsProfile,
            realEarliestAvailableDay = fallbackOldestMealDay,
            mockParameters = timelineParameters,
            referenceDay = today,
        )
    }

    // The presence of either repository decides the data path: the real pipeline runs and the
    // fixture map is left empty.
    val hasAnyRepository = myDayLocalRepository != null || profileLocalRepository != null
    // Without any local repository the screen falls back to fixture dashboards.
    val previewPreparedLocalRangesByRange = if (!hasAnyRepository) {
        // Fixture dashboards are prepared for every range at once and rebuilt only when the energy
        // unit changes.
        remember(energyDisplayUnit) {
            TrendRange.entries.associateWith { range ->
                val preparedDashboard = LocalTrendsFixtureFactory.dashboard(range)
                prepareTrendRange(
                    model = preparedDashboard,
                    energyDisplayUnit = energyDisplayUnit,
                )
            }
        }
    } else {
        emptyMap()
    }
    // Runs on Dispatchers.Default and restarts when the day, the resolved inputs or the unit
    // changes. The map stays empty until the first result, which makes the screen show the loading
    // text. With no resolved profile the map is set empty and nothing is prepared.
    val preparedLocalRangesByRange by produceState(
        initialValue = emptyMap<TrendRange, PreparedTrendRange>(),
        aggregator,
        today,
        resolvedInputs,
        energyDisplayUnit,
    ) {
        val profile = resolvedInputs.profile ?: run {
            value = emptyMap()
            return@produceState
        }
        value = withContext(Dispatchers.Default) {
            prepareLocalRangesByRange(
                date = today,
                inputs = resolvedInputs,
                aggregator = aggregator,
                profile = profile,
                unit = energyDisplayUnit,
            )
        }
    }
    // Lookup for the selected range; null while loading, when no profile was resolved, or when the
    // map has no entry for that range.
    val selectedPreparedRange =
        (if (hasAnyRepository) preparedLocalRangesByRange else previewPreparedLocalRangesByRange)[selectedRange]
    val usesCurrentProfileWeightFallback =
        selectedPreparedRange?.model?.usesCurrentProfileWeightFallback == true
    // Computed for the selected range's window and passed to both card layouts; it is false
    // straight away when the model is not using the profile-weight fallback.
    val showTrendsWeightFallbackExplanation = shouldShowTrendsWeightFallbackExplanation(
        usesCurrentProfileWeightFallback = usesCurrentProfileWeightFallback,
        mockEnabled = trendsMockDataSettings.enabled,
        state = ownerHealthSnapshot,
        startDay = selectedRangeWindow.start,
        endDayInclusive = selectedRangeWindow.endInclusive,
    )
    // Opened only through repeated clicks on the mock chip; confirming and dismissing both just
    // clear the flag.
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
    // The top bar holds the toolbar and range picker, centered and capped at 600 dp. Zero
    // contentWindowInsets means the Scaffold adds no system-bar padding of its own to the content.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            BoxWithConstraints(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopCenter,
            ) {
                // The selector is capped at 600dp on wide screens.
                Box(modifier = Modifier.widthIn(max = 600.dp)) {
                    TrendsContent(runtime, trendCardMode, calorieChartMode, selectedRangeState)
                }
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
            // At 400 dp wide the inset is 24, summaryWidth is 352 and each side gets 24 dp. At 500
            // dp summaryWidth is the full 500, so the side padding is 0 even though the inset is
            // 28. At 900 dp summaryWidth caps at 720 and each side gets 90 dp. The inset matters
            // only below 430 dp.
            val horizontalInset = when {
                maxWidth < 430.dp -> 24.dp
                maxWidth < 600.dp -> 28.dp
                else -> 32.dp
            }
            val summaryWidth = when {
                maxWidth < 430.dp -> maxWidth - (horizontalInset * 2)
                else -> maxWidth.coerceAtMost(720.dp)
            }
            val summarySidePadding = (maxWidth - summaryWidth) / 2
            // Saveable and never reset in this code, so it keeps counting across mock toggles and
            // recreation.
            val fixtureBadgeClickCount = rememberSaveable { mutableStateOf(0) }
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Until the counter reaches five, each click toggles mock data through the
                // runtime. From then on, a click made while mock data is on opens the dialog and
                // leaves the setting unchanged, while clicks with mock data off still toggle it.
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
                    // Content appears only once a prepared range exists; before that a centered
                    // loading message fills the area.
                    if (selectedPreparedRange != null) {
                        TrendsScreenContent(
                            innerPadding = PaddingValues(horizontal = summarySidePadding),
                            extraBottomPadding = customTabBarBottomReserve,
                            resolvedInputs = resolvedInputs,
                            preparedRange = selectedPreparedRange,
                            cardMode = trendCardMode,
                            displayUnit = energyDisplayUnit,
                            showWeightFallbackExplanation = showTrendsWeightFallbackExplanation,
                            runtime = runtime,
                            healthConnectStatus = ownerHealthSnapshot,
                            calorieChartMode = calorieChartMode,
                            mockDataSettings = trendsMockDataSettings,
                            healthConnectPromptDismissed = healthConnectPromptDismissed,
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

// Trends screen content: scrollable trend cards and Health Connect notices inside the given inner padding.
@Composable
private fun TrendsScreenContent(
    innerPadding: PaddingValues,
    extraBottomPadding: Dp,
    resolvedInputs: TrendsResolvedInputs,
    preparedRange: PreparedTrendRange?,
    cardMode: TrendCardMode,
    displayUnit: EnergyDisplayUnit,
    showWeightFallbackExplanation: Boolean,
    runtime: CalbankAppRuntime,
    healthConnectStatus: HealthConnectRuntimeState?,
    calorieChartMode: MutableState<CalorieChartMode>,
    mockDataSettings: TrendsMockDataSettings,
    healthConnectPromptDismissed: MutableState<Boolean>,
) {
    // The outer column applies the side padding from the width breakpoints and marks that padding
    // as consumed insets for its children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .consumeWindowInsets(innerPadding)
    ) {
        // The inner column takes the remaining height and scrolls; its bottom padding is 24 dp
        // plus the host's reserve.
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
            // The flag comes from the resolved inputs rather than from the mock setting, so the
            // note follows what the resolver actually chose.
            if (resolvedInputs.usesMockData) {
                Text(
                    text = "Using developer mock data. Room, Profile, and Health Connect remain unchanged.",
                    color = MaterialTheme.colorScheme.primary,
                    style = CalbankTypeScale.footnote.style,
                )
            }

            // A null range shows the unavailable card. Otherwise the card mode picks one combined
            // card or two separate cards, and both receive the current calorie chart mode.
            if (preparedRange == null) {
                TrendProfileUnavailableCard()
            } else {
                if (cardMode == TrendCardMode.Combined) {
                    CombinedTrendCard(
                        preparedRange,
                        displayUnit,
                        selectedCalorieChartMode(calorieChartMode),
                        showWeightFallbackExplanation,
                    )
                } else {
                    SeparateTrendCards(
                        preparedRange,
                        displayUnit,
                        selectedCalorieChartMode(calorieChartMode),
                        showWeightFallbackExplanation,
                    )
                }
            }

            // Shown only when the model reports limited movement history; a null prepared range
            // hides it.
            if (preparedRange?.model?.hasMovementHistoryLimited == true) {
                // Remembering the lambda keeps the same function instance across recompositions
                // while runtime is unchanged. The notice's button opens Health Connect settings.
                val openHealthConnectSettings: () -> Unit = remember(runtime) {
                    { runtime.openHealthConnectSettings() }
                }
                HealthConnectHistoryLimitedNotice(openHealthConnectSettings)
            }
            // The saved local flag and the runtime's stored trendsConnectPromptDismissed setting
            // both hide the card, and either one alone is enough; a null Health Connect status
            // also hides it.
            val healthConnectPromptState = healthConnectStatus?.takeIf {
                !healthConnectPromptDismissed.value && shouldShowTrendsHealthConnectLinkPrompt(
                    mockEnabled = mockDataSettings.enabled,
                    state = it,
                )
            }
            if (healthConnectPromptState != null) {
                // The action decides what the primary button opens. The callback is remembered per
                // action and runtime, so it changes only when one of them changes.
                val promptAction = trendsHealthConnectPromptAction(healthConnectPromptState)
                val onOpenHealthConnect = remember<() -> Unit>(promptAction, runtime) {
                    {
                        when (promptAction) {
                            TrendsHealthConnectPromptAction.Link -> runtime.openHealthConnectConsentFlow(AppEntryCaller.Trends)
                            TrendsHealthConnectPromptAction.ManagePermissions -> runtime.openHealthConnectSettings()
                        }
                    }
                }
                // The runtime is told first, then the saved local flag is set to true.
                val onDismissHealthConnect = remember(runtime, healthConnectPromptDismissed) {
                    {
                        runtime.dismissTrendsHealthConnectPrompt()
                        setDialogShown(healthConnectPromptDismissed, true)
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
 * Checks run in order and the first match wins. No fallback gives false, and mock data gives true.
 * No health state gives false, and so does availability or connection still Checking. Missing
 * weight read permission gives true. Otherwise the result is whatever dailyCoverage.covers reports
 * for weight over the window.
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

/**
 * The prompt shows only when mock data is off, the stored prompt was not dismissed, neither
 * active-calorie nor weight read is granted, and the connection status is neither SignedOut nor
 * Checking. Granting either one of the two permissions is enough to hide it.
 */
fun shouldShowTrendsHealthConnectLinkPrompt(
    mockEnabled: Boolean,
    state: HealthConnectRuntimeState,
): Boolean {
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
 * Returns ManagePermissions only when permission recovery is required and Health Connect is
 * Available. In every other case, including when it is unavailable, the prompt offers the link
 * flow.
 */
internal fun trendsHealthConnectPromptAction(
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

