package com.cysarel.app.features.trends

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.getChartGeometry
import com.cysarel.app.domain.trends.getViewportConfig
import com.cysarel.app.domain.trends.latestViewport
import com.cysarel.app.domain.trends.weightAxisStep
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.ui.charts.InteractiveTrendChart
import com.cysarel.app.shared.ui.charts.TrendChartMode
import com.cysarel.app.shared.ui.charts.TrendChartValueFormat

/**
 * A card that shows net calories and weight for one prepared range, with a date title, average
 * summaries, a scrollable chart and a legend.
 */
@Composable
private fun CombinedTrendCard(
    range: PreparedTrendRange,
    unit: EnergyDisplayUnit,
    mode: CalorieChartMode,
    showWeightFallbackExplanation: Boolean,
) {
    val modelRange = range.model
    // The palette follows the system dark setting, not the app's MaterialTheme.
    val palette = trendsChartPalette(isSystemInDarkTheme())
    val secondaryText = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    // Keyed on the same values as visibleDomain below, so both recompute together and the window
    // starts at the latest viewport whenever the range or its point count changes.
    val initialDomain = remember(modelRange.range, modelRange.pointCount) {
        latestViewport(modelRange.range, modelRange.pointCount).visibleDomain
    }
    // Visible chart window; reset whenever the range or its point count changes.
    var visibleDomain by remember(modelRange.range, modelRange.pointCount) { mutableStateOf(initialDomain) }
    // The title and both averages come from the visible points only, so they follow the chart as
    // it scrolls.
    val visiblePoints = visibleTrendPoints(modelRange, visibleDomain)

    TrendCard {
        Text(
            text = dateRangeText(visiblePoints),
            color = MaterialTheme.colorScheme.onSurface,
            style = CalbankTypeScale.title3.style,
            fontWeight = FontWeight.SemiBold,
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Averages the net calories over the visible points and shows them in the chosen
            // energy unit.
            CombinedMetricSummary(
                modifier = Modifier.weight(1f),
                title = "Net Calories",
                value = formatTrendEnergyValue(averageNetCalories(visiblePoints).toDouble(), unit),
                unit = unit.symbol,
                valueColor = palette.combinedCalorie,
                labelColor = secondaryText,
                background = palette.combinedCalorie.copy(alpha = 0.08f),
            )
            CombinedMetricSummary(
                modifier = Modifier.weight(1f),
                title = "Weight",
                value = formatWeight(averageWeight(visiblePoints)),
                unit = "kg",
                valueColor = palette.combinedWeightText,
                labelColor = secondaryText,
                background = palette.combinedWeightSeries.copy(alpha = 0.08f),
            )
        }

        // The chart receives every combined point, not just the visible ones. onVisibleRangeChange
        // writes the chart's window back into visibleDomain, which drives the title and summaries
        // above. Calorie values and the calorie goal are in the chosen energy unit, while weight
        // and its goal stay in kilograms.
        InteractiveTrendChart(
            points = range.combinedPoints,
            mode = if (mode == CalorieChartMode.Line) TrendChartMode.Line else TrendChartMode.Bar,
            calorieDomain = range.combinedCalorieDomain,
            calorieAxisStep = displayCalorieAxisStep(range.combinedCalorieDomain),
            calorieValueFormat = TrendChartValueFormat(" ${unit.symbol}", decimals = 0),
            visibleBucketCount = getViewportConfig(modelRange.range).visibleBucketCount,
            renderBufferBucketCount = getViewportConfig(modelRange.range).renderBufferBucketCount,
            range = modelRange.range,
            calorieBarWidth = getChartGeometry(modelRange.range).calorieBarWidthDp.dp,
            modifier = Modifier
                .fillMaxWidth()
                .height(320.dp),
            calorieGoal = displayEnergyValue(modelRange.goals.calorieGoal, unit),
            composedWeightDomain = range.combinedWeightDomain,
            composedWeightAxisStep = weightAxisStep(range.combinedWeightDomain),
            weightValueFormat = TrendChartValueFormat(" kg", decimals = 1),
            weightGoal = modelRange.goals.targetWeightKilograms,
            calorieSeriesColor = palette.combinedCalorie,
            weightSeriesColor = palette.combinedWeightSeries,
            calorieGoalColor = palette.combinedCalorie.copy(alpha = 0.55f),
            weightGoalColor = palette.combinedWeightSeries.copy(alpha = 0.55f),
            calorieAxisColor = palette.combinedCalorie,
            weightAxisColor = palette.combinedWeightText,
            viewportKey = modelRange.range,
            onVisibleRangeChange = { visibleDomain = it },
        )

        // The second label reads "Current" when the range falls back to the current profile
        // weight.
        CombinedTrendLegend(
            firstLabel = "Calorie",
            secondLabel = if (modelRange.usesCurrentProfileWeightFallback) "Current" else "Weight",
            palette = palette,
        )

        // The caller decides this through its own flag. It is not tied to
        // usesCurrentProfileWeightFallback, so the legend label and the note can differ.
        if (showWeightFallbackExplanation) {
            TrendSupportingNote("Using your current profile weight where no weight history is available.")
        }
    }
}

@Composable
private fun TrendSupportingNote(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
        style = com.cysarel.app.core.designsystem.CalbankTypeScale.caption1.style,
    )
}
