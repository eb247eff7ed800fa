/*
 * Renders a scrollable trends chart with Vico, drawing a primary series as a line or columns and
 * an optional secondary line against its own end axis. InteractiveTrendChart measures the
 * available width to work out per-point spacing, then hands everything to TrendChartContent.
 * TrendChartContent follows the scroll position, feeds the model only a window of points, and
 * builds the layers, axes, goal lines and tap marker. Every point owns a one-unit x slot starting
 * at its index and is drawn at the slot's centre, so trendDataX and trendPointIndexForX convert
 * between the two. The internal helpers below compute the visible window, the chart model, the
 * marker text and the bottom-axis marks for each TrendRange.
 */
package com.cysarel.app.shared.ui.charts

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.trends.TrendMetricDomain
import com.cysarel.app.domain.trends.TrendRange
import com.cysarel.app.domain.trends.axisTickValues
import com.cysarel.app.domain.trends.chunkedTrendRenderDomain
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.Scroll
import com.patrykandpatrick.vico.compose.cartesian.axis.Axis
import com.patrykandpatrick.vico.compose.cartesian.axis.HorizontalAxis
import com.patrykandpatrick.vico.compose.cartesian.axis.VerticalAxis
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianChartModel
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianLayerRangeProvider
import com.patrykandpatrick.vico.compose.cartesian.data.CartesianValueFormatter
import com.patrykandpatrick.vico.compose.cartesian.data.ColumnCartesianLayerModel
import com.patrykandpatrick.vico.compose.cartesian.data.LineCartesianLayerModel
import com.patrykandpatrick.vico.compose.cartesian.decoration.HorizontalLine
import com.patrykandpatrick.vico.compose.cartesian.layer.ColumnCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.layer.LineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberColumnCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLine
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.compose.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.compose.cartesian.marker.CartesianMarkerVisibilityListener
import com.patrykandpatrick.vico.compose.cartesian.marker.ColumnCartesianLayerMarkerTarget
import com.patrykandpatrick.vico.compose.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.compose.cartesian.marker.LineCartesianLayerMarkerTarget
import com.patrykandpatrick.vico.compose.cartesian.marker.rememberDefaultCartesianMarker
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.rememberVicoScrollState
import com.patrykandpatrick.vico.compose.common.DashedShape
import com.patrykandpatrick.vico.compose.common.Fill
import com.patrykandpatrick.vico.compose.common.Insets
import com.patrykandpatrick.vico.compose.common.component.rememberLineComponent
import com.patrykandpatrick.vico.compose.common.component.rememberShapeComponent
import com.patrykandpatrick.vico.compose.common.component.rememberTextComponent
import com.patrykandpatrick.vico.compose.common.data.ExtraStore

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

/**
 * Public entry point. onVisibleDomainChanged receives windows of list positions as the user
 * scrolls. onPointSelected receives the index recovered from the marker's x when a point is tapped
 * or the marker moves.
 */
@Composable
fun InteractiveTrendChart(
    points: List<TrendChartPoint>,
    primaryMode: TrendChartMode,
    primaryDomain: TrendMetricDomain,
    primaryAxisStep: Double,
    primaryValueFormat: TrendChartValueFormat,
    visiblePointCount: Int,
    renderBufferPointCount: Int,
    range: TrendRange,
    columnWidth: Dp,
    modifier: Modifier = Modifier,
    primaryGoalValue: Double? = null,
    secondaryDomain: TrendMetricDomain? = null,
    secondaryAxisStep: Double? = null,
    secondaryValueFormat: TrendChartValueFormat? = null,
    secondaryGoalValue: Double? = null,
    primaryColor: Color = MaterialTheme.colorScheme.primary,
    secondaryColor: Color = MaterialTheme.colorScheme.secondary,
    primaryGoalColor: Color = primaryColor.copy(alpha = 0.55f),
    secondaryGoalColor: Color = secondaryColor.copy(alpha = 0.55f),
    primaryAxisLabelColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    secondaryAxisLabelColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    resetKey: Any? = null,
    onVisibleDomainChanged: (IntRange) -> Unit = {},
    onPointSelected: (Int) -> Unit = {},
) {
    // An empty list would otherwise reach trendChartModel, which requires at least one point, so
    // nothing is drawn at all.
    if (points.isEmpty()) return

    // A change to the reset key, to the point count, or to whether a secondary domain exists
    // throws away everything remembered inside. The scroll state then restarts at the end, and the
    // visible and render windows are recomputed from scratch.
    key(
        resetKey,
        points.size,
        secondaryDomain != null,
    ) {
        BoxWithConstraints(modifier) {
            val dualAxis = secondaryDomain != null
            // The start axis gets more room when a secondary axis is shown. That width is taken
            // out of the plot before the points are spaced.
            val leftAxisWidth = if (dualAxis) 64.dp else 40.dp
            val chartPlotWidth = (maxWidth - leftAxisWidth).coerceAtLeast(0.dp)
            // Kept at one or more so the division below never divides by zero.
            val maxVisiblePointCount = visiblePointCount.coerceAtLeast(1)
            // The plot width is divided so that visiblePointCount slots fill it, but the spacing
            // never drops below the column width in bar mode or 6dp in line mode. Example: 360dp
            // wide with one axis leaves 320dp, and 7 visible points give about 45.7dp each. With
            // 100 visible points it would be 3.2dp, which is raised to 6dp for a line.
            val xSpacing = (chartPlotWidth / maxVisiblePointCount)
                .coerceAtLeast(if (primaryMode == TrendChartMode.Bar) columnWidth else 6.dp)
            TrendChartContent(
                points = points,
                primaryMode = primaryMode,
                primaryDomain = primaryDomain,
                primaryAxisStep = primaryAxisStep,
                primaryValueFormat = primaryValueFormat,
                visiblePointCount = visiblePointCount,
                renderBufferPointCount = renderBufferPointCount,
                range = range,
                columnWidth = columnWidth,
                xSpacing = xSpacing,
                primaryGoalValue = primaryGoalValue,
                secondaryDomain = secondaryDomain,
                secondaryAxisStep = secondaryAxisStep,
                secondaryValueFormat = secondaryValueFormat,
                secondaryGoalValue = secondaryGoalValue,
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                primaryGoalColor = primaryGoalColor,
                secondaryGoalColor = secondaryGoalColor,
                primaryAxisLabelColor = primaryAxisLabelColor,
                secondaryAxisLabelColor = secondaryAxisLabelColor,
                onVisibleDomainChanged = onVisibleDomainChanged,
                onPointSelected = onPointSelected,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

@Composable
private fun TrendChartContent(
    points: List<TrendChartPoint>,
    primaryMode: TrendChartMode,
    primaryDomain: TrendMetricDomain,
    primaryAxisStep: Double,
    primaryValueFormat: TrendChartValueFormat,
    visiblePointCount: Int,
    renderBufferPointCount: Int,
    range: TrendRange,
    columnWidth: Dp,
    xSpacing: Dp,
    primaryGoalValue: Double?,
    secondaryDomain: TrendMetricDomain?,
    secondaryAxisStep: Double?,
    secondaryValueFormat: TrendChartValueFormat?,
    secondaryGoalValue: Double?,
    primaryColor: Color,
    secondaryColor: Color,
    primaryGoalColor: Color,
    secondaryGoalColor: Color,
    primaryAxisLabelColor: Color,
    secondaryAxisLabelColor: Color,
    onVisibleDomainChanged: (IntRange) -> Unit,
    onPointSelected: (Int) -> Unit,
    modifier: Modifier,
) {
    // The chart opens scrolled to the newest points. Scrolling is enabled only when there are more
    // points than the visible window holds.
    val scrollState = rememberVicoScrollState(
        initialScroll = Scroll.Absolute.End,
        scrollEnabled = points.size > visiblePointCount,
    )
    // The initial window is the last visiblePointCount list positions, which matches the scroll
    // starting at the end.
    val visibleDomain = remember(points.size, visiblePointCount) {
        trendVisibleDomain(
            visibleStartIndex = (points.size - visiblePointCount).coerceAtLeast(0),
            pointCount = points.size,
            visiblePointCount = visiblePointCount,
        )
    }
    // Holds the window of list positions actually placed in the model. It resets when its keys
    // change and is rewritten by the scroll collector below.
    var renderDomain by remember(points.size, visiblePointCount, renderBufferPointCount) {
        mutableStateOf(
            chunkedTrendRenderDomain(
                points.size,
                visibleDomain,
                renderBufferPointCount,
            ),
        )
    }
    // renderDomain is inclusive, hence the +1 for subList's exclusive end.
    val renderedPoints = remember(points, renderDomain) {
        if (renderDomain.isEmpty()) emptyList() else points.subList(renderDomain.first, renderDomain.last + 1)
    }
    // The secondary series, its axis and its goal line are used only while at least one rendered
    // point has a secondary value. They can therefore appear and disappear as the render window
    // moves.
    val activeSecondaryDomain = secondaryDomain?.takeIf {
        renderedPoints.any { point -> point.secondaryValue != null }
    }
    // Read through updated state so the long-running effect below always calls the newest callback
    // without being restarted.
    val latestVisibleDomainChanged by rememberUpdatedState(onVisibleDomainChanged)

    // Reports the initial window once, then follows scrolling for as long as these keys stay the
    // same.
    LaunchedEffect(scrollState, points.size, visiblePointCount, renderBufferPointCount) {
        if (visibleDomain.isEmpty()) return@LaunchedEffect
        latestVisibleDomainChanged(visibleDomain)

        // drop(1) skips the value present when collection starts, so only later scroll changes
        // produce updates; the initial window was already reported just above.
        // distinctUntilChanged ignores emissions where both the offset and the maximum are
        // unchanged.
        snapshotFlow { scrollState.value to scrollState.maxValue }
            .distinctUntilChanged()
            .drop(1)
            .collectLatest { (scrollValue, maxScrollValue) ->
                // Map the scroll offset onto the index of the first visible point.
                val hiddenPointCount = (points.size - visiblePointCount).coerceAtLeast(0)
                // With a zero maximum the fraction is taken as 1, which means the end. Example: 30
                // points with 7 visible leave 23 hidden. A half-way scroll gives 0.5 × 23 = 11.5,
                // which rounds to 12, so the window is 12..18.
                val scrollFraction = if (maxScrollValue > 0f) scrollValue / maxScrollValue else 1f
                val scrolledVisibleDomain = trendVisibleDomain(
                    visibleStartIndex = (scrollFraction * hiddenPointCount).roundToInt(),
                    pointCount = points.size,
                    visiblePointCount = visiblePointCount,
                )
                // The render window follows the new visible window. That changes renderedPoints
                // and so rebuilds the model.
                renderDomain = chunkedTrendRenderDomain(
                    points.size,
                    scrolledVisibleDomain,
                    renderBufferPointCount,
                )
                latestVisibleDomainChanged(scrolledVisibleDomain)
            }
    }

    // The x range covers the slots of every point, not only the rendered ones, so the scrollable
    // width stays the same while the model holds just a window.
    val firstDataX = points.firstOrNull()?.index?.toDouble() ?: 0.0
    val lastDataX = (points.lastOrNull()?.index?.plus(1))?.toDouble() ?: 1.0
    // maxX is kept at least one unit past minX so that a single point still gets a slot. The y
    // range is pinned to the domain, so the axis does not rescale while scrolling.
    val primaryRangeProvider = remember(firstDataX, lastDataX, primaryDomain) {
        CartesianLayerRangeProvider.fixed(
            minX = firstDataX,
            maxX = maxOf(firstDataX + 1.0, lastDataX),
            minY = primaryDomain.minimum,
            maxY = primaryDomain.maximum,
        )
    }
    val secondaryRangeProvider = remember(firstDataX, lastDataX, activeSecondaryDomain) {
        activeSecondaryDomain?.let {
            CartesianLayerRangeProvider.fixed(
                minX = firstDataX,
                maxX = maxOf(firstDataX + 1.0, lastDataX),
                minY = it.minimum,
                maxY = it.maximum,
            )
        }
    }
    val primaryLayer = when (primaryMode) {
        TrendChartMode.Line -> rememberTrendLineLayer(
            color = primaryColor,
            thickness = 3.dp,
            xSpacing = xSpacing,
            rangeProvider = primaryRangeProvider,
            verticalAxisPosition = Axis.Position.Vertical.Start,
            showsPoints = false,
        )
        // Column pitch equals xSpacing. Each column is columnWidth thick and the gap between
        // columns makes up the rest, floored at zero.
        TrendChartMode.Bar -> rememberColumnCartesianLayer(
            columnProvider = ColumnCartesianLayer.ColumnProvider.series(
                rememberLineComponent(
                    fill = Fill(primaryColor.copy(alpha = 0.82f)),
                    thickness = columnWidth,
                    shape = RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp),
                ),
            ),
            columnCollectionSpacing = (xSpacing - columnWidth).coerceAtLeast(0.dp),
            rangeProvider = primaryRangeProvider,
            verticalAxisPosition = Axis.Position.Vertical.Start,
        )
    }
    // Built only when an active secondary domain produced a range provider. It draws point circles
    // and binds to the end axis.
    val secondaryLayer = secondaryRangeProvider?.let {
        rememberTrendLineLayer(
            color = secondaryColor,
            thickness = 2.5.dp,
            xSpacing = xSpacing,
            rangeProvider = it,
            verticalAxisPosition = Axis.Position.Vertical.End,
            showsPoints = true,
        )
    }
    val marker = rememberTrendMarker(
        primaryFormat = primaryValueFormat,
        secondaryFormat = secondaryValueFormat,
        primaryColor = primaryColor,
        secondaryColor = secondaryColor,
    )
    val latestPointSelected by rememberUpdatedState(onPointSelected)
    // Created once; reading latestPointSelected keeps it current. Both showing and moving the
    // marker report the first target's x floored to a point index, so x 12.5 gives 12.
    val markerListener = remember {
        object : CartesianMarkerVisibilityListener {
            override fun onShown(marker: CartesianMarker, targets: List<CartesianMarker.Target>) {
                targets.firstOrNull()?.x?.let { latestPointSelected(trendPointIndexForX(it)) }
            }

            override fun onUpdated(marker: CartesianMarker, targets: List<CartesianMarker.Target>) {
                targets.firstOrNull()?.x?.let { latestPointSelected(trendPointIndexForX(it)) }
            }
        }
    }
    val primaryGoalLine = rememberDashedGoalLine(primaryGoalColor)
    val secondaryGoalLine = rememberDashedGoalLine(secondaryGoalColor)
    // Axis labels use the caption2 style shrunk to 10sp with a 12sp line height.
    val axisLabelTypography = CalbankTypeScale.caption2.style.copy(fontSize = 10.sp, lineHeight = 12.sp)
    val primaryAxisLabel = rememberTextComponent(
        style = axisLabelTypography.copy(color = primaryAxisLabelColor),
    )
    val secondaryAxisLabel = rememberTextComponent(
        style = axisLabelTypography.copy(color = secondaryAxisLabelColor),
    )
    val horizontalAxisLabel = rememberTextComponent(
        style = axisLabelTypography.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
    )
    val primaryGridLine = rememberLineComponent(
        fill = Fill(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.14f)),
        thickness = 0.6.dp,
    )
    val horizontalAxisGuideline = rememberLineComponent(
        fill = Fill(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.15f)),
        thickness = 0.5.dp,
    )
    val horizontalAxisLine = rememberLineComponent(
        fill = Fill(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)),
        thickness = 0.5.dp,
    )
    val horizontalAxisTick = rememberLineComponent(
        fill = Fill(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)),
        thickness = 0.5.dp,
    )
    val primaryAxisValues = remember(primaryDomain, primaryAxisStep) {
        axisTickValues(primaryDomain, primaryAxisStep)
    }
    // Empty when there is no active secondary domain or no secondary step, so no secondary ticks
    // are placed.
    val secondaryAxisValues = remember(activeSecondaryDomain, secondaryAxisStep) {
        if (activeSecondaryDomain == null || secondaryAxisStep == null) {
            emptyList()
        } else {
            axisTickValues(activeSecondaryDomain, secondaryAxisStep)
        }
    }
    val primaryAxisFormatter = remember(primaryValueFormat) {
        CartesianValueFormatter { _, value, _ -> primaryValueFormat.axisLabel(value) }
    }
    val primaryAxisPlacer = remember(primaryAxisValues) { TrendVerticalAxisItemPlacer(primaryAxisValues) }
    val startAxis = VerticalAxis.rememberStart(
        line = null,
        label = primaryAxisLabel,
        tick = null,
        guideline = primaryGridLine,
        valueFormatter = primaryAxisFormatter,
        itemPlacer = primaryAxisPlacer,
    )
    // The end axis exists only with an active secondary domain. Without a secondary format, its
    // labels fall back to the number's toString.
    val endAxis = activeSecondaryDomain?.let {
        val formatter = remember(secondaryValueFormat) {
            CartesianValueFormatter { _, value, _ ->
                secondaryValueFormat?.axisLabel(value) ?: value.toString()
            }
        }
        val placer = remember(secondaryAxisValues) { TrendVerticalAxisItemPlacer(secondaryAxisValues) }
        VerticalAxis.rememberEnd(
            line = null,
            label = secondaryAxisLabel,
            tick = null,
            guideline = null,
            valueFormatter = formatter,
            itemPlacer = placer,
        )
    }
    // The bottom-axis marks depend on the range and on the full point list, so scrolling alone
    // does not recompute them.
    val axisLayout = remember(range, points) {
        trendHorizontalAxisLayout(range = range, points = points)
    }
    // Each axis value is labelled with its nearest mark, so fractional six-month boundary
    // positions still find their label.
    val bottomAxisFormatter = remember(axisLayout) {
        CartesianValueFormatter { _, value, _ ->
            trendAxisLabel(axisLayout.labels, value)
        }
    }
    val bottomAxisPlacer = remember(axisLayout) {
        TrendHorizontalAxisItemPlacer(axisLayout)
    }
    val horizontalAxis = HorizontalAxis.rememberBottom(
        line = horizontalAxisLine,
        label = horizontalAxisLabel,
        itemPlacer = bottomAxisPlacer,
        valueFormatter = bottomAxisFormatter,
        guideline = horizontalAxisGuideline,
        tick = horizontalAxisTick,
    )
    // Goal lines are horizontal decorations at fixed y values on their own axis. The secondary
    // goal is dropped whenever the secondary series is inactive.
    val decorations = buildList {
        primaryGoalValue?.let {
            // Remembering the lambda per goal value keeps the same instance across recompositions
            // while the goal is unchanged.
            val y = remember(it) { { _: ExtraStore -> it } }
            add(
                HorizontalLine(
                    y = y,
                    line = primaryGoalLine,
                    verticalAxisPosition = Axis.Position.Vertical.Start,
                ),
            )
        }
        if (activeSecondaryDomain != null) {
            secondaryGoalValue?.let {
                val y = remember(it) { { _: ExtraStore -> it } }
                add(
                    HorizontalLine(
                        y = y,
                        line = secondaryGoalLine,
                        verticalAxisPosition = Axis.Position.Vertical.End,
                    ),
                )
            }
        }
    }
    // There are two chart variants because the secondary layer and the end axis may be absent. A
    // getXStep of 1.0 gives one x unit per point, which matches the slot layout.
    val chart = if (secondaryLayer == null) {
        rememberCartesianChart(
            primaryLayer,
            startAxis = startAxis,
            bottomAxis = horizontalAxis,
            marker = marker,
            markerVisibilityListener = markerListener,
            decorations = decorations,
            getXStep = remember<(CartesianChartModel, Double, Double) -> Double> { { _, _, _ -> 1.0 } },
        )
    } else {
        rememberCartesianChart(
            primaryLayer,
            secondaryLayer,
            startAxis = startAxis,
            endAxis = endAxis,
            bottomAxis = horizontalAxis,
            marker = marker,
            markerVisibilityListener = markerListener,
            decorations = decorations,
            getXStep = remember<(CartesianChartModel, Double, Double) -> Double> { { _, _, _ -> 1.0 } },
        )
    }
    // The model holds only the rendered window. It is rebuilt when that window, the mode or the
    // presence of the secondary series changes.
    val model = remember(renderedPoints, primaryMode, activeSecondaryDomain != null) {
        trendChartModel(
            points = renderedPoints,
            primaryMode = primaryMode,
            includesSecondarySeries = activeSecondaryDomain != null,
        )
    }

    // This scroll state is the one the collector above watches, which is how scrolling reaches the
    // render window and onVisibleDomainChanged.
    CartesianChartHost(
        chart = chart,
        model = model,
        modifier = modifier,
        scrollState = scrollState,
    )
}

/**
 * Clamps the requested start so a full window fits, then returns the inclusive range of list
 * positions shown, or an empty range when there are no points. Example: 30 points, 7 visible,
 * start 25 clamps to 23 and gives 23..29. With 5 points and 7 visible the result is 0..4.
 */
internal fun trendVisibleDomain(
    visibleStartIndex: Int,
    pointCount: Int,
    visiblePointCount: Int,
): IntRange {
    if (pointCount <= 0) return IntRange.EMPTY
    val maxStart = (pointCount - visiblePointCount).coerceAtLeast(0)
    val start = visibleStartIndex.coerceIn(0, maxStart)
    val endInclusive = (start + visiblePointCount.coerceAtLeast(1) - 1).coerceAtMost(pointCount - 1)
    return start..endInclusive
}

/**
 * Builds the Vico model from the given points, placing each at its slot centre. The primary series
 * is a line or column model keyed "primary". The secondary line holds only points that have a
 * secondary value. When includesSecondarySeries is false or no such point exists, only the primary
 * layer is returned.
 */
internal fun trendChartModel(
    points: List<TrendChartPoint>,
    primaryMode: TrendChartMode,
    includesSecondarySeries: Boolean,
): CartesianChartModel {
    require(points.isNotEmpty()) { "A Trends chart model requires at least one point." }
    val primaryLayer = when (primaryMode) {
        TrendChartMode.Line -> LineCartesianLayerModel(
            listOf(points.map { point -> LineCartesianLayerModel.Entry(trendDataX(point.index), point.primaryValue) }),
            listOf("primary"),
        )
        TrendChartMode.Bar -> ColumnCartesianLayerModel(
            listOf(points.map { point -> ColumnCartesianLayerModel.Entry(trendDataX(point.index), point.primaryValue) }),
            listOf("primary"),
        )
    }
    if (!includesSecondarySeries) return CartesianChartModel(primaryLayer)

    // The elvis return leaves the whole function with a primary-only model when the secondary
    // entry list comes out empty.
    val secondaryLayer = LineCartesianLayerModel(
        listOf(
            points.mapNotNull { point ->
                point.secondaryValue?.let { value -> LineCartesianLayerModel.Entry(trendDataX(point.index), value) }
            }.takeIf { it.isNotEmpty() } ?: return CartesianChartModel(primaryLayer),
        ),
        listOf("secondary"),
    )
    return CartesianChartModel(primaryLayer, secondaryLayer)
}

/**
 * Builds a line layer drawn as a Catmull-Rom curve through each point, with round caps. When
 * showsPoints is true, each point is a 6dp circle filled with the surface container colour and
 * ringed in the line colour. The point size is then taken out of the spacing, floored at zero.
 */
@Composable
private fun rememberTrendLineLayer(
    color: Color,
    thickness: Dp,
    xSpacing: Dp,
    rangeProvider: CartesianLayerRangeProvider,
    verticalAxisPosition: Axis.Position.Vertical,
    showsPoints: Boolean,
): LineCartesianLayer {
    val pointSize = 6.dp
    val pointProvider = if (showsPoints) {
        val pointComponent = rememberShapeComponent(
            fill = Fill(MaterialTheme.colorScheme.surfaceContainerLow),
            shape = CircleShape,
            strokeFill = Fill(color),
            strokeThickness = 2.dp,
        )
        remember(pointComponent) {
            LineCartesianLayer.PointProvider.single(
                LineCartesianLayer.Point(pointComponent, pointSize),
            )
        }
    } else {
        null
    }
    val line = LineCartesianLayer.rememberLine(
        fill = LineCartesianLayer.LineFill.single(Fill(color)),
        stroke = LineCartesianLayer.LineStroke.Continuous(thickness = thickness, cap = StrokeCap.Round),
        pointProvider = pointProvider,
        interpolator = LineCartesianLayer.Interpolator.catmullRom(),
    )
    return rememberLineCartesianLayer(
        lineProvider = LineCartesianLayer.LineProvider.series(line),
        pointSpacing = (xSpacing - if (showsPoints) pointSize else 0.dp).coerceAtLeast(0.dp),
        rangeProvider = rangeProvider,
        verticalAxisPosition = verticalAxisPosition,
    )
}

/**
 * A 2dp dashed line with 7dp dashes and 5dp gaps, used for both goal lines.
 */
@Composable
private fun rememberDashedGoalLine(color: Color) = rememberLineComponent(
    fill = Fill(color),
    thickness = 2.dp,
    shape = DashedShape(
        shape = RectangleShape,
        dashLength = 7.dp,
        gapLength = 5.dp,
        fitStrategy = DashedShape.FitStrategy.Fixed,
    ),
)

/**
 * Builds the tap marker. Its label shows the primary value and, when a secondary format is given,
 * a second line for the secondary value, each tinted in its series colour.
 */
@Composable
private fun rememberTrendMarker(
    primaryFormat: TrendChartValueFormat,
    secondaryFormat: TrendChartValueFormat?,
    primaryColor: Color,
    secondaryColor: Color,
): DefaultCartesianMarker {
    val markerBackground = rememberShapeComponent(
        fill = Fill(MaterialTheme.colorScheme.surface),
        shape = CalbankShapes.continuousRoundedRectangle(10.dp),
    )
    // Two lines are reserved only when a secondary format exists, and text that overflows is
    // clipped.
    val markerLabel = rememberTextComponent(
        style = CalbankTypeScale.footnote.style,
        lineCount = if (secondaryFormat == null) 1 else 2,
        overflow = TextOverflow.Clip,
        padding = Insets(horizontal = 10.dp, vertical = 6.dp),
        background = markerBackground,
    )
    val value = remember(primaryFormat, secondaryFormat, primaryColor, secondaryColor) {
        DefaultCartesianMarker.ValueFormatter { _, targets ->
            // Targets after the first use the secondary format when one is set.
            val labels = targets.mapIndexedNotNull { index, target ->
                val y = when (target) {
                    is ColumnCartesianLayerMarkerTarget -> target.columns.firstOrNull()?.entry?.y
                    is LineCartesianLayerMarkerTarget -> target.points.firstOrNull()?.entry?.y
                    else -> null
                }
                // The index is the target's position counted before nulls are dropped. If the
                // first target has no y, the next one still uses the secondary format.
                y?.let {
                    if (index != 0 && secondaryFormat != null) {
                        secondaryFormat.markerLabel(it)
                    } else {
                        primaryFormat.markerLabel(it)
                    }
                }
            }
            // A missing primary value leaves an empty first line.
            trendMarkerLabel(
                primaryLabel = labels.firstOrNull() ?: "",
                secondaryLabel = labels.getOrNull(1),
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
            )
        }
    }
    return rememberDefaultCartesianMarker(markerLabel, valueFormatter = value)
}

/**
 * The primary label is appended in its colour. When a secondary label is present, it follows after
 * a newline in its own colour.
 */
internal fun trendMarkerLabel(
    primaryLabel: String,
    secondaryLabel: String?,
    primaryColor: Color,
    secondaryColor: Color,
): AnnotatedString = buildAnnotatedString {
    pushStyle(SpanStyle(color = primaryColor))
    append(primaryLabel)
    pop()
    if (secondaryLabel != null) {
        append('\n')
        pushStyle(SpanStyle(color = secondaryColor))
        append(secondaryLabel)
        pop()
    }
}

/**
 * Fixed to US English, so weekday and month abbreviations do not follow the device locale.
 */
private val WeekdayLabel = DateTimeFormatter.ofPattern("EEE", Locale.US)

private val MonthLabel = DateTimeFormatter.ofPattern("MMM", Locale.US)

/**
 * Inverse of trendDataX: flooring a slot-centre x such as 12.5 gives back index 12.
 */
internal fun trendPointIndexForX(value: Double): Int = floor(value).toInt()

/**
 * This overload rebuilds the whole layout on every call. TrendChartContent instead remembers the
 * layout and calls the marks overload.
 */
internal fun trendAxisLabel(
    range: TrendRange,
    points: List<TrendChartPoint>,
    value: Double,
): String = trendAxisLabel(
    marks = trendHorizontalAxisLayout(range = range, points = points).labels,
    value = value,
)

/**
 * Picks the mark nearest to value and returns its label. An em dash stands in for no marks, a
 * non-finite value or a blank label, and ties go to the earlier mark. Example: with marks at 0, 7
 * and 14, a value of 9.5 picks the mark at 7.
 */
internal fun trendAxisLabel(
    marks: List<TrendAxisMark>,
    value: Double,
): String {
    if (marks.isEmpty() || !value.isFinite()) return "—"
    return marks
        .minByOrNull { abs(it.value - value) }
        ?.label
        ?.takeIf(String::isNotBlank)
        ?: "—"
}

/**
 * Builds the bottom-axis marks for a range: a label at each mark's x, the sorted positions where
 * axis items go, and one position per distinct label text. An empty point list gives three empty
 * lists.
 */
internal fun trendHorizontalAxisLayout(
    range: TrendRange,
    points: List<TrendChartPoint>,
): TrendHorizontalAxisLayout {
    if (points.isEmpty()) {
        return TrendHorizontalAxisLayout(emptyList(), emptyList(), emptyList())
    }
    val labels = when (range) {
        // Week labels every point with its weekday abbreviation at the left edge of its slot.
        TrendRange.Week -> points.map { point ->
            TrendAxisMark(point.index.toDouble(), point.bucketStart.format(WeekdayLabel))
        }
        // Month marks only the buckets that start on a Monday and falls back to the first point
        // when none do.
        TrendRange.Month -> points
            .filter { point -> point.bucketStart.dayOfWeek == DayOfWeek.MONDAY }
            .map { point -> TrendAxisMark(point.index.toDouble(), monthAxisLabel(point.bucketStart)) }
            .ifEmpty {
                listOf(
                    TrendAxisMark(
                        value = points.first().index.toDouble(),
                        label = monthAxisLabel(points.first().bucketStart),
                    ),
                )
            }
        // Six-month marks sit at the exact first day of each month, placed part-way through the
        // bucket that holds it, not at a bucket edge. A history within one month has no such day;
        // like Month, it then gets one mark at the first point, as the chart needs a label.
        TrendRange.SixMonths -> monthBoundaries(points).map { boundary ->
            TrendAxisMark(
                value = trendBoundaryX(points, boundary),
                label = boundary.format(MonthLabel),
            )
        }.ifEmpty {
            listOf(TrendAxisMark(points.first().index.toDouble(), points.first().bucketStart.format(MonthLabel)))
        }
        // Year labels every point with its month abbreviation.
        TrendRange.Year -> points.map { point ->
            TrendAxisMark(point.index.toDouble(), point.bucketStart.format(MonthLabel))
        }
    }
    // The right edge of the last slot is added as an extra item position, and duplicates are
    // removed before sorting.
    val rightEdge = (points.last().index + 1).toDouble()
    val itemValues = (labels.map(TrendAxisMark::value) + rightEdge).distinct().sorted()
    // distinctBy keeps the first mark for each label text. For example, a month name that appears
    // twice keeps only its first position.
    return TrendHorizontalAxisLayout(
        labels,
        itemValues,
        labels.distinctBy(TrendAxisMark::label).map(TrendAxisMark::value),
    )
}

/**
 * Places a date inside the bucket that contains it, as a fraction of that bucket's length.
 * Example: a 7-day bucket at index 3 with the date 3 days after its start gives 3 + 3/7 ≈ 3.43.
 */
internal fun trendBoundaryX(
    points: List<TrendChartPoint>,
    boundary: LocalDate,
): Double {
    if (points.isEmpty()) return 0.0
    val index = points.indexOfFirst { point ->
        boundary >= point.bucketStart &&
            boundary < point.bucketEndInclusive.plusDays(1)
    }
    if (index >= 0) {
        val point = points[index]
        val length = point.bucketEndInclusive.plusDays(1).toEpochDay() -
            point.bucketStart.toEpochDay()
        val offset = boundary.toEpochDay() - point.bucketStart.toEpochDay()
        // The length is kept at one or more so the division cannot divide by zero.
        return point.index + offset.toDouble() / length.coerceAtLeast(1)
    }
    // A date outside every bucket is pinned to the left edge of the first slot when it is earlier,
    // and otherwise to the right edge of the last slot.
    return when {
        boundary < points.first().bucketStart -> points.first().index.toDouble()
        else -> (points.last().index + 1).toDouble()
    }
}

/**
 * Lists the first day of each month from the first bucket's start through the last bucket's end. A
 * first bucket that starts on the 15th skips to the next month's first day, while one that starts
 * on the 1st includes that day.
 */
private fun monthBoundaries(points: List<TrendChartPoint>): List<LocalDate> {
    val first = points.first().bucketStart
    val last = points.last().bucketEndInclusive.plusDays(1)
    var cursor = first.withDayOfMonth(1)
    if (cursor < first) cursor = cursor.plusMonths(1)
    val boundaries = mutableListOf<LocalDate>()
    while (cursor < last) {
        boundaries += cursor
        cursor = cursor.plusMonths(1)
    }
    return boundaries
}

/**
 * A date on the 1st shows its month. Otherwise it shows the next month's name if that month's
 * first day is less than seven days ahead, and the day number if not. Example: the 28th of a
 * 30-day month shows the next month; the 10th shows "10".
 */
private fun monthAxisLabel(date: LocalDate): String = if (date.dayOfMonth == 1) {
    date.format(MonthLabel)
} else {
    date.plusMonths(1)
        .withDayOfMonth(1)
        .takeIf { firstDay -> firstDay < date.plusDays(7) }
        ?.format(MonthLabel)
        ?: date.dayOfMonth.toString()
}

/**
 * Keeps the mark positions inside the visible x range, with both ends inclusive, in ascending
 * order.
 */
internal fun visibleTrendAxisMarkValues(
    markValues: Collection<Double>,
    visibleXRange: ClosedFloatingPointRange<Double>,
): List<Double> = markValues
    .asSequence()
    .filter { value -> value >= visibleXRange.start && value <= visibleXRange.endInclusive }
    .sorted()
    .toList()

/**
 * Centres a point in its one-unit slot, so index 12 is drawn at 12.5.
 */
internal fun trendDataX(index: Int): Double = index + 0.5

private const val TrendHeaderUpdateDebounceMillis = 20L
