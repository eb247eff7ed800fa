package com.cysarel.app.features.trends

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.TrendMetricDomain
import com.cysarel.app.domain.trends.TrendRange
import com.cysarel.app.domain.trends.getChartGeometry
import com.cysarel.app.domain.trends.getViewportConfig
import com.cysarel.app.domain.trends.latestViewport
import com.cysarel.app.domain.trends.weightAxisStep
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import com.cysarel.app.shared.ui.charts.InteractiveTrendChart
import com.cysarel.app.shared.ui.charts.TrendChartMode
import com.cysarel.app.shared.ui.charts.TrendChartPoint
import com.cysarel.app.shared.ui.charts.TrendChartValueFormat

@Composable
private fun SeparateTrendCards(
    range: PreparedTrendRange,
    unit: EnergyDisplayUnit,
    mode: CalorieChartMode,
    showWeightFallbackExplanation: Boolean,
) {
    val model = range.model
    val palette = trendsChartPalette(isSystemInDarkTheme())
    // Both cards open on the latest viewport. This start position is recomputed only when the
    // range or the number of points changes.
    val initialDomain = remember(model.range, model.pointCount) {
        latestViewport(model.range, model.pointCount).visibleDomain
    }
    // Each card scrolls independently; both reset when the range or point count changes.
    var calorieDomain by remember(model.range, model.pointCount) {
        mutableStateOf(initialDomain)
    }
    var weightDomain by remember(model.range, model.pointCount) {
        mutableStateOf(initialDomain)
    }
    // The header figures average only the buckets scrolled into view. The chart itself still
    // receives every point.
    val visibleCaloriePoints = visibleTrendPoints(model, calorieDomain)
    val visibleWeightPoints = visibleTrendPoints(model, weightDomain)

    // When the chart scrolls, its visible bucket range is written back to calorieDomain, which
    // recomposes this header's average and date span. The average goes in as kilocalories, and the
    // goal is converted to the display unit so the goal line sits on the same scale as the plotted
    // values.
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
        goalValue = displayEnergyValue(model.goals.calorieGoal, unit),
        onVisibleDomainChanged = { calorieDomain = it },
    )

    // Weight always shows in kilograms with one decimal. While the profile-weight fallback is in
    // use, the line is labelled "Current", and the footnote shows only when the caller asks for
    // it.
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
        axisStep = range.weightDomain.weightAxisStep(),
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
 * Every card shares one layout: header, a 220 dp chart, the legend, then an optional note. The
 * visible and buffer bucket counts and the bar width all come from the date range, so cards on the
 * same range show windows of the same size.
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
        // Bars use the accent colour at 55% opacity, and lines use it at full strength.
        InteractiveTrendChart(
            points = points,
            mode = mode,
            domain = domain,
            axisStep = axisStep,
            valueFormat = valueFormat,
            visibleBucketCount = dateSpanRange.getViewportConfig().visibleBucketCount,
            renderBufferBucketCount = dateSpanRange.getViewportConfig().renderBufferBucketCount,
            range = dateSpanRange,
            barWidth = dateSpanRange.getChartGeometry().calorieBarWidthDp.dp,
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp),
            goalValue = goalValue,
            lineColor = accentColor,
            barColor = accentColor.copy(alpha = 0.55f),
            viewportKey = dateSpanRange,
            onVisibleDomainChanged = onVisibleDomainChanged,
        )
        TrendLegend(actualLegend, goalLegend, accentColor)
        // When the footnote is null, nothing is added below the legend.
        footnote?.let { TrendSupportingNote(it) }
    }
}
