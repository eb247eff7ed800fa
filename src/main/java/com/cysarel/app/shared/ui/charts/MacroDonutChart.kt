/*
 * Draws a ring chart of gram amounts, one slice per positive entry, with a centre label for the
 * chosen slice and a selection that advances on its own and follows taps. The composable filters
 * the slices and converts design-unit sizes into pixels. It lays the slices out as angular ranges
 * measured clockwise from 12 o'clock and hands those ranges to a Canvas. Taps are mapped back to a
 * slice through the same ranges, widened at the tapped radius. Each drawn slice has its straight
 * edges and arcs joined by fillets whose radius is shrunk by bisection until the arcs between them
 * still fit, with sharp corners used otherwise. Selection is not stored here: the chart reports
 * slice ids through its callback and reads the chosen id back from its caller.
 */
package com.cysarel.app.shared.ui.charts

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily

import kotlinx.coroutines.delay
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Sweeps at or above this count as a whole ring, so the single-slice case is drawn unrounded and
 * the edge tests treat such a sweep as having no corners.
 */
private const val FULL_CIRCLE_SWEEP = 359.999f
/**
 * Serves both as the smallest arc sweep, in degrees, allowed between two fillets and as the
 * smallest candidate corner radius that the bisection in resolveCornerRadiusForEdge starts from.
 */
private const val MINIMUM_ROUNDED_ARC_SWEEP = 0.01f
/**
 * Degrees of slack when comparing a rounded arc's sweep against the slice's own sweep, so float
 * error at an exact fit is not read as overlap.
 */
private const val GEOMETRY_TOLERANCE = 0.01f

/**
 * All pixel geometry is recomputed on every composition from chartSize; only the filtered list and
 * the slice ranges are cached with remember. When selectedSliceId is null or unknown, the label
 * and the enlarged slice fall back to the first visible slice. onSliceSelected fires both for taps
 * and for each auto-rotation step, so the ring and the label only move when the caller passes the
 * reported id back as selectedSliceId.
 */
@Composable
fun MacroDonutChart(
    slices: List<MacroChartSlice>,
    selectedSliceId: String? = null,
    onSliceSelected: (String) -> Unit = {},
    modifier: Modifier = Modifier,
    chartSize: Dp = 248.dp,
    cornerRadius: Dp = 4.dp,
    isInteractive: Boolean = true,
    showCenterLabel: Boolean = true,
    showEmptyStateLabel: Boolean = true,
    centerValueFormatter: (Double) -> String = ::formatChartNumber,
    emptyStateIconColor: Color? = null,
) {
    // Non-finite, zero and negative amounts are dropped here and again in macroDonutSliceRanges by
    // the same test. sliceRanges is therefore either empty or has the same length and order, which
    // lets drawMacroDonut index animatedOuterRadii by range position.
    val visibleSlices = remember(slices) {
        slices.filter { it.grams.isFinite() && it.grams > 0.0 }
    }
    // An id that is null or not among the visible slices falls back to the first visible slice, so
    // the label and the enlarged ring show something whenever there is data.
    val selectedSlice = visibleSlices.firstOrNull { it.id == selectedSliceId } ?: visibleSlices.firstOrNull()
    val centeredSliceId = selectedSlice?.id
    val totalGrams = visibleSlices.sumOf { it.grams }
    // Rotation state and the effect are keyed by ids only, so changed gram values with the same
    // ids keep the rotation position and the running loop.
    val sliceKey = visibleSlices.joinToString(",") { it.id }

    // Auto-rotation state: tracks the index of the next slice to show.
    // After a tap, we record a resume-after timestamp so auto-rotation pauses for 5s.
    val autoIndex = remember(sliceKey) { mutableIntStateOf(0) }
    // Wall-clock time until which rotation waits; zero means no pause. Taps write it from the
    // gesture handler while the effect reads it, so it has to be shared state.
    val resumeAfterMs = remember(sliceKey) { mutableLongStateOf(0L) }
    // Wrapping the callback lets the long-running effect call the newest lambda without restarting
    // when the caller passes a new one.
    val latestOnSliceSelected = rememberUpdatedState(onSliceSelected)

    LaunchedEffect(sliceKey, isInteractive) {
        // With one slice, or when not interactive, nothing rotates and no callback fires.
        if (!isInteractive || visibleSlices.size <= 1) return@LaunchedEffect
        // Rotation starts just after the slice the caller already selected: with ids A, B, C and B
        // selected, the next one reported is C. Without a match it starts at the heaviest slice.
        val initialIndex = visibleSlices.indexOfFirst { it.id == selectedSliceId }
        autoIndex.intValue = if (initialIndex >= 0) {
            (initialIndex + 1) % visibleSlices.size
        } else {
            visibleSlices.indices.maxBy { visibleSlices[it].grams }
        }
        // With no selection from the caller, the starting slice is reported at once instead of
        // after the first two-second wait, and the index then moves past it.
        if (selectedSliceId == null) {
            latestOnSliceSelected.value(visibleSlices[autoIndex.intValue].id)
            autoIndex.intValue = (autoIndex.intValue + 1) % visibleSlices.size
        }
        delay(2_000L)
        while (true) {
            // A tap during one of these delays can push resumeAfterMs further out, so the
            // remaining pause is recomputed after each wait instead of sleeping once.
            var pause = resumeAfterMs.longValue - System.currentTimeMillis()
            while (pause > 0) {
                delay(pause)
                pause = resumeAfterMs.longValue - System.currentTimeMillis()
            }
            if (visibleSlices.isEmpty()) return@LaunchedEffect
            // visibleSlices here is the list captured when the effect last started.
            latestOnSliceSelected.value(visibleSlices[autoIndex.intValue].id)
            autoIndex.intValue = (autoIndex.intValue + 1) % visibleSlices.size
            delay(2_000L)
        }
    }

    val density = LocalDensity.current
    // Both sides go through the same density, so the scale is chartSize in dp divided by 248; at
    // 124.dp every design radius is halved. The cornerRadius below is not scaled.
    val scale = with(density) { chartSize.toPx() / MacroDonutGeometry.BASE_SIZE_DP.dp.toPx() }
    val baseOuterRadius = with(density) { MacroDonutGeometry.BASE_OUTER_RADIUS_DP.dp.toPx() * scale }
    val selectedOuterRadius = with(density) { MacroDonutGeometry.SELECTED_OUTER_RADIUS_DP.dp.toPx() * scale }
    val innerRadius = with(density) { MacroDonutGeometry.INNER_RADIUS_DP.dp.toPx() * scale }
    val gap = with(density) { MacroDonutGeometry.GAP_WIDTH_DP.dp.toPx() * scale }
    val cornerRadiusPx = with(density) { cornerRadius.toPx() }
    // The key uses pixel values, so a density or chartSize change that alters gap or innerRadius
    // recomputes the ranges.
    val sliceRanges = remember(visibleSlices, gap, innerRadius) {
        macroDonutSliceRanges(visibleSlices, gap, innerRadius)
    }
    // One animation per visible slice, created in list order, so each animation's state is tied to
    // its position; the centred slice grows to the larger radius over 280 ms.
    val animatedOuterRadii = visibleSlices.map { slice ->
        val animatedRadius = animateFloatAsState(
            targetValue = if (slice.id == centeredSliceId) selectedOuterRadius else baseOuterRadius,
            animationSpec = tween(durationMillis = 280, easing = FastOutSlowInEasing),
            label = "${slice.id}-outer-radius",
        ).value
        // When not interactive, the animations still run but their values are ignored, so every
        // slice stays at the base radius.
        if (isInteractive) animatedRadius else baseOuterRadius
    }

    Box(
        modifier = modifier
            .size(chartSize)
            .then(
                if (isInteractive) {
                    // Restarting on these keys refreshes the slice list, the selection and the
                    // geometry that the gesture handler captures.
                    Modifier.pointerInput(
                        visibleSlices,
                        centeredSliceId,
                        sliceRanges,
                        innerRadius,
                        baseOuterRadius,
                        selectedOuterRadius,
                        gap,
                    ) {
                        // The size passed on is that of the pointer area, which is the same Box
                        // the Canvas fills, so the tap centre matches the drawn centre.
                        detectTapGestures { offset ->
                            val tappedSliceId = findSliceAt(
                                offset = offset,
                                size = Size(this.size.width.toFloat(), this.size.height.toFloat()),
                                sliceRanges = sliceRanges,
                                selectedSliceId = centeredSliceId,
                                innerRadius = innerRadius,
                                baseOuterRadius = baseOuterRadius,
                                selectedOuterRadius = selectedOuterRadius,
                                gap = gap,
                            )
                            if (tappedSliceId != null) {
                                // A tap pauses rotation for five seconds and moves the rotation
                                // index to the slice after the tapped one, so rotation resumes
                                // from there.
                                resumeAfterMs.longValue = System.currentTimeMillis() + 5_000L
                                val tappedIndex = visibleSlices.indexOfFirst { it.id == tappedSliceId }
                                if (tappedIndex >= 0) autoIndex.intValue = (tappedIndex + 1) % visibleSlices.size
                                // Reported even when the tapped slice is already the selected one.
                                latestOnSliceSelected.value(tappedSliceId)
                            }
                        }
                    }
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The empty state also covers lists whose entries were all dropped by the filter, such as
        // all-zero amounts.
        if (visibleSlices.isEmpty()) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = CalbankIcons.Filled.chartPie,
                    contentDescription = "Macros",
                    tint = emptyStateIconColor ?: MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(32.dp),
                )
                if (showEmptyStateLabel) {
                    Text(
                        text = "No macro data",
                        style = CalbankTypeScale.caption1.style,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.82f),
                    )
                }
            }
        } else {
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawMacroDonut(
                    sliceRanges = sliceRanges,
                    animatedOuterRadii = animatedOuterRadii,
                    innerRadius = innerRadius,
                    gap = gap,
                    cornerRadius = cornerRadiusPx,
                )
            }

            // selectedSlice is non-null on this branch because visibleSlices is not empty.
            if (showCenterLabel) {
                selectedSlice?.let { slice ->
                    MacroCenterLabel(
                        selectedSlice = slice,
                        totalGrams = totalGrams,
                        valueFormatter = centerValueFormatter,
                    )
                }
            }
        }
    }
}

/**
 * Design sizes in dp for a 248 dp chart; MacroDonutChart scales each by chartSize over
 * BASE_SIZE_DP. The enlarged radius of 118 stays inside the 124 half-width, leaving 6 dp of
 * margin.
 */
private object MacroDonutGeometry {
    const val BASE_SIZE_DP = 248f
    const val INNER_RADIUS_DP = 66f
    const val BASE_OUTER_RADIUS_DP = 112f
    const val SELECTED_OUTER_RADIUS_DP = 118f
    const val GAP_WIDTH_DP = 4f
}

/**
 * Each range is drawn with the outer radius at the same index in animatedOuterRadii, so the two
 * lists must be aligned; slices are painted in range order.
 */
private fun DrawScope.drawMacroDonut(
    sliceRanges: List<MacroDonutSliceRange>,
    animatedOuterRadii: List<Float>,
    innerRadius: Float,
    gap: Float,
    cornerRadius: Float,
) {
    val center = Offset(size.width / 2f, size.height / 2f)

    sliceRanges.forEachIndexed { index, range ->
        val outerRadius = animatedOuterRadii[index]
        drawDonutSlice(
            center = center,
            innerRadius = innerRadius,
            outerRadius = outerRadius,
            angles = macroDonutSliceVisualAngles(range, gap, innerRadius, outerRadius),
            cornerRadius = cornerRadius,
            color = range.slice.color,
        )
    }
}

/**
 * Full rings, and slices whose fillets can't be resolved, use the unrounded path. Every other
 * slice becomes a single closed path with four fillets.
 */
private fun DrawScope.drawDonutSlice(
    center: Offset,
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
    cornerRadius: Float,
    color: Color,
) {
    if (angles.outerSweepAngle >= FULL_CIRCLE_SWEEP ||
        angles.innerSweepAngle >= FULL_CIRCLE_SWEEP
    ) {
        drawPlainDonutSlice(
            center = center,
            innerRadius = innerRadius,
            outerRadius = outerRadius,
            angles = angles,
            color = color,
        )
        return
    }

    // A resolved radius of zero for either edge makes roundedDonutSliceCorners return null, which
    // sends the slice to the plain path below.
    val cornerRadii = macroDonutResolvedCornerRadii(
        innerRadius = innerRadius,
        outerRadius = outerRadius,
        angles = angles,
        requestedCornerRadius = cornerRadius,
    )
    // Falls back to sharp corners when the fillets can't be placed.
    val rounded = roundedDonutSliceCorners(
        center = center,
        innerRadius = innerRadius,
        outerRadius = outerRadius,
        angles = angles,
        outerCornerRadius = cornerRadii.outer,
        innerCornerRadius = cornerRadii.inner,
    )
    if (rounded == null) {
        drawPlainDonutSlice(
            center = center,
            innerRadius = innerRadius,
            outerRadius = outerRadius,
            angles = angles,
            color = color,
        )
        return
    }

    // Outer arc, end edge and inner arc (drawn backwards), then the start edge,
    // with a fillet at each of the four corners.
    val outerStartAngle = donutAngle(center, rounded.outerStart.circlePoint)
    val outerEndAngle = donutAngle(center, rounded.outerEnd.circlePoint)
    val innerStartAngle = donutAngle(center, rounded.innerStart.circlePoint)
    val innerEndAngle = donutAngle(center, rounded.innerEnd.circlePoint)

    val path = Path().apply {
        moveTo(rounded.outerStart.circlePoint.x, rounded.outerStart.circlePoint.y)
        // Compose arc angles run clockwise on screen from 3 o'clock, as donutAngle's do, so the
        // clockwise sweep from start to end traces the outer arc in drawing order.
        arcTo(
            rect = outerCircleRect(center, outerRadius),
            startAngleDegrees = outerStartAngle,
            sweepAngleDegrees = clockwiseDonutSweep(outerStartAngle, outerEndAngle),
            forceMoveTo = false,
        )
        appendFillet(
            corner = rounded.outerEnd,
            from = rounded.outerEnd.circlePoint,
            to = rounded.outerEnd.linePoint,
            radius = cornerRadii.outer,
        )
        lineTo(rounded.innerEnd.linePoint.x, rounded.innerEnd.linePoint.y)
        appendFillet(
            corner = rounded.innerEnd,
            from = rounded.innerEnd.linePoint,
            to = rounded.innerEnd.circlePoint,
            radius = cornerRadii.inner,
        )
        // The inner arc is walked from its end back to its start, so the same clockwise sweep is
        // negated.
        arcTo(
            rect = outerCircleRect(center, innerRadius),
            startAngleDegrees = innerEndAngle,
            sweepAngleDegrees = -clockwiseDonutSweep(innerStartAngle, innerEndAngle),
            forceMoveTo = false,
        )
        appendFillet(
            corner = rounded.innerStart,
            from = rounded.innerStart.circlePoint,
            to = rounded.innerStart.linePoint,
            radius = cornerRadii.inner,
        )
        lineTo(rounded.outerStart.linePoint.x, rounded.outerStart.linePoint.y)
        appendFillet(
            corner = rounded.outerStart,
            from = rounded.outerStart.linePoint,
            to = rounded.outerStart.circlePoint,
            radius = cornerRadii.outer,
        )
        close()
    }
    drawPath(path = path, color = color)
}

/**
 * All radii here are pixels, including the requested one. Example: inner 66 and outer 112 give a
 * thickness of 46, so any request above 23 is cut to 23. Each edge may then shrink that value
 * further on its own if its arc is too short.
 */
internal fun macroDonutResolvedCornerRadii(
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
    requestedCornerRadius: Float,
): MacroDonutCornerRadii {
    // A corner radius can't exceed half the ring thickness.
    val textureRadius = requestedCornerRadius.coerceIn(
        minimumValue = 0f,
        maximumValue = (outerRadius - innerRadius) / 2f,
    )
    return MacroDonutCornerRadii(
        outer = resolveCornerRadiusForEdge(
            maximumRadius = textureRadius,
            visualSweepAngle = angles.outerSweepAngle,
        ) { candidateRadius ->
            roundedArcSweepAtEdge(
                innerRadius = innerRadius,
                outerRadius = outerRadius,
                angles = angles,
                cornerRadius = candidateRadius,
                outer = true,
            )
        },
        inner = resolveCornerRadiusForEdge(
            maximumRadius = textureRadius,
            visualSweepAngle = angles.innerSweepAngle,
        ) { candidateRadius ->
            roundedArcSweepAtEdge(
                innerRadius = innerRadius,
                outerRadius = outerRadius,
                angles = angles,
                cornerRadius = candidateRadius,
                outer = false,
            )
        },
    )
}

/**
 * Finds the largest corner radius up to maximumRadius whose fillets leave an arc that still fits
 * within one edge's sweep. A full-sweep edge or a zero maximum gives 0. If the maximum fits, it is
 * used whole; if even the smallest candidate fails, the edge gets 0. Otherwise 16 halving steps
 * narrow the interval; for a maximum of 23 it ends about 0.00035 wide, and the last fitting value
 * is returned.
 */
private fun resolveCornerRadiusForEdge(
    maximumRadius: Float,
    visualSweepAngle: Float,
    roundedArcSweep: (Float) -> Float?,
): Float {
    if (maximumRadius <= 0f ||
        visualSweepAngle >= FULL_CIRCLE_SWEEP
    ) {
        return 0f
    }

    if (roundedArcSweep(maximumRadius).roundedArcSweepFits(visualSweepAngle)) {
        return maximumRadius
    }
    if (!roundedArcSweep(MINIMUM_ROUNDED_ARC_SWEEP).roundedArcSweepFits(visualSweepAngle)) {
        return 0f
    }

    var valid = MINIMUM_ROUNDED_ARC_SWEEP
    var invalid = maximumRadius
    repeat(16) {
        val candidate = (valid + invalid) / 2f
        if (roundedArcSweep(candidate).roundedArcSweepFits(visualSweepAngle)) {
            valid = candidate
        } else {
            invalid = candidate
        }
    }
    return valid
}

/**
 * When the two fillets overlap, their tangent points pass each other and the clockwise sweep from
 * start to end wraps to nearly 360, which fails the upper bound. A corner that can't be placed
 * gives null and fails too.
 */
private fun Float?.roundedArcSweepFits(visualSweepAngle: Float): Boolean =
    this != null &&
        this >= MINIMUM_ROUNDED_ARC_SWEEP &&
        this <= visualSweepAngle + GEOMETRY_TOLERANCE

/**
 * Returns the sweeps of the outer and inner arcs left between the rounded corners,
 * or null when the corners can't be placed.
 */
internal fun macroDonutRoundedArcSweeps(
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
    cornerRadii: MacroDonutCornerRadii,
): MacroDonutRoundedArcSweeps? {
    // Computed around the origin, since only angles are needed and they don't depend on where the
    // ring is drawn.
    val origin = Offset.Zero
    val rounded = roundedDonutSliceCorners(
        center = origin,
        innerRadius = innerRadius,
        outerRadius = outerRadius,
        angles = angles,
        outerCornerRadius = cornerRadii.outer,
        innerCornerRadius = cornerRadii.inner,
    ) ?: return null

    return MacroDonutRoundedArcSweeps(
        clockwiseDonutSweep(
            startAngle = donutAngle(origin, rounded.outerStart.circlePoint),
            endAngle = donutAngle(origin, rounded.outerEnd.circlePoint),
        ),
        clockwiseDonutSweep(
            startAngle = donutAngle(origin, rounded.innerStart.circlePoint),
            endAngle = donutAngle(origin, rounded.innerEnd.circlePoint),
        ),
    )
}

/**
 * Places only the two corners on the chosen circle, so each edge's radius can be tested apart from
 * the other edge's radius. The result is the clockwise sweep between their tangent points, or null
 * if either corner fails.
 */
private fun roundedArcSweepAtEdge(
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
    cornerRadius: Float,
    outer: Boolean,
): Float? {
    val origin = Offset.Zero
    val boundaries = donutSliceBoundaries(origin, innerRadius, outerRadius, angles)
    val reference = if (outer) outerRadius else innerRadius
    val start = roundedCorner(
        outerBoundary = boundaries.outerStart,
        innerBoundary = boundaries.innerStart,
        interiorPoint = boundaries.interior,
        circleCenter = origin,
        circleRadius = reference,
        cornerRadius = cornerRadius,
        outer = outer,
    ) ?: return null
    val end = roundedCorner(
        outerBoundary = boundaries.outerEnd,
        innerBoundary = boundaries.innerEnd,
        interiorPoint = boundaries.interior,
        circleCenter = origin,
        circleRadius = reference,
        cornerRadius = cornerRadius,
        outer = outer,
    ) ?: return null
    return clockwiseDonutSweep(
        startAngle = donutAngle(origin, start.circlePoint),
        endAngle = donutAngle(origin, end.circlePoint),
    )
}

/**
 * Returns null if either radius is not positive or if any of the four corners can't be placed,
 * which makes drawDonutSlice use sharp corners for the whole slice.
 */
private fun roundedDonutSliceCorners(
    center: Offset,
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
    outerCornerRadius: Float,
    innerCornerRadius: Float,
): RoundedDonutSliceCorners? {
    if (outerCornerRadius <= 0f || innerCornerRadius <= 0f) return null

    val boundaries = donutSliceBoundaries(center, innerRadius, outerRadius, angles)
    return RoundedDonutSliceCorners(
        outerStart = roundedCorner(
            outerBoundary = boundaries.outerStart,
            innerBoundary = boundaries.innerStart,
            interiorPoint = boundaries.interior,
            circleCenter = center,
            circleRadius = outerRadius,
            cornerRadius = outerCornerRadius,
            outer = true,
        ) ?: return null,
        outerEnd = roundedCorner(
            outerBoundary = boundaries.outerEnd,
            innerBoundary = boundaries.innerEnd,
            interiorPoint = boundaries.interior,
            circleCenter = center,
            circleRadius = outerRadius,
            cornerRadius = outerCornerRadius,
            outer = true,
        ) ?: return null,
        innerStart = roundedCorner(
            outerBoundary = boundaries.outerStart,
            innerBoundary = boundaries.innerStart,
            interiorPoint = boundaries.interior,
            circleCenter = center,
            circleRadius = innerRadius,
            cornerRadius = innerCornerRadius,
            outer = false,
        ) ?: return null,
        innerEnd = roundedCorner(
            outerBoundary = boundaries.outerEnd,
            innerBoundary = boundaries.innerEnd,
            interiorPoint = boundaries.interior,
            circleCenter = center,
            circleRadius = innerRadius,
            cornerRadius = innerCornerRadius,
            outer = false,
        ) ?: return null,
    )
}

/**
 * The interior point sits halfway through the ring at the slice's logical middle angle;
 * roundedCorner uses it only to tell which side of an edge lies inside the slice.
 */
private fun donutSliceBoundaries(
    center: Offset,
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
): DonutSliceBoundaries =
    DonutSliceBoundaries(
        outerStart = donutPoint(center, outerRadius, angles.outerStartAngle),
        outerEnd = donutPoint(center, outerRadius, angles.outerEndAngle),
        innerStart = donutPoint(center, innerRadius, angles.innerStartAngle),
        innerEnd = donutPoint(center, innerRadius, angles.innerEndAngle),
        interior = donutPoint(center, (innerRadius + outerRadius) / 2f, angles.logicalCenterAngle),
    )

/**
 * Draws the outer arc clockwise, runs straight to the inner end, goes back along the inner arc and
 * closes along the start edge. Non-positive sweeps draw nothing.
 */
private fun DrawScope.drawPlainDonutSlice(
    center: Offset,
    innerRadius: Float,
    outerRadius: Float,
    angles: MacroDonutSliceVisualAngles,
    color: Color,
) {
    val outerSweep = angles.outerSweepAngle
    val innerSweep = angles.innerSweepAngle
    if (outerSweep <= 0f || innerSweep <= 0f) return

    val path = Path().apply {
        val outerStart = donutPoint(center, outerRadius, angles.outerStartAngle)
        val innerEnd = donutPoint(center, innerRadius, angles.innerEndAngle)
        moveTo(outerStart.x, outerStart.y)
        arcTo(
            rect = outerCircleRect(center, outerRadius),
            startAngleDegrees = angles.outerStartAngle,
            sweepAngleDegrees = outerSweep,
            forceMoveTo = false,
        )
        lineTo(innerEnd.x, innerEnd.y)
        arcTo(
            rect = outerCircleRect(center, innerRadius),
            startAngleDegrees = angles.innerEndAngle,
            sweepAngleDegrees = -innerSweep,
            forceMoveTo = false,
        )
        close()
    }
    drawPath(path = path, color = color)
}

/**
 * Sweeps clockwise around the fillet centre from from to to, with both angles measured from that
 * centre.
 */
private fun Path.appendFillet(
    corner: RoundedCorner,
    from: Offset,
    to: Offset,
    radius: Float,
) {
    val start = donutAngle(corner.center, from)
    val end = donutAngle(corner.center, to)
    val sweep = clockwiseDonutSweep(start, end)
    arcTo(
        rect = outerCircleRect(corner.center, radius),
        startAngleDegrees = start,
        sweepAngleDegrees = sweep,
        forceMoveTo = false,
    )
}

/**
 * Fits a circle of cornerRadius that touches the straight edge from outerBoundary to innerBoundary
 * and also the ring circle, inside it for the outer circle and outside it for the inner one. The
 * centre lies on the line parallel to the edge, cornerRadius toward the interior, at centerRadius
 * from circleCenter, so it is found by intersecting that line with that circle. Returns null when
 * the radius is not positive, is not smaller than circleRadius, or when the line misses.
 */
private fun roundedCorner(
    outerBoundary: Offset,
    innerBoundary: Offset,
    interiorPoint: Offset,
    circleCenter: Offset,
    circleRadius: Float,
    cornerRadius: Float,
    outer: Boolean,
): RoundedCorner? {
    if (cornerRadius <= 0f || circleRadius <= cornerRadius) return null

    val edge = innerBoundary - outerBoundary
    val length = hypot(edge.x, edge.y)
    if (length <= 0f) return null

    val along = Offset(edge.x / length, edge.y / length)
    val normalCandidate = Offset(-along.y, along.x)
    val towardInterior = interiorPoint - outerBoundary
    // The perpendicular is flipped when needed so it points into the slice body; the sign of its
    // dot product with the direction to the interior point decides.
    val normal = if (normalCandidate.dot(towardInterior) >= 0f) {
        normalCandidate
    } else {
        Offset(-normalCandidate.x, -normalCandidate.y)
    }

    // Signed distance from circleCenter to the edge line along the normal, moved cornerRadius
    // inward.
    val offset = normal.dot(outerBoundary - circleCenter) + cornerRadius
    val centerRadius = if (outer) circleRadius - cornerRadius else circleRadius + cornerRadius
    if (abs(offset) > centerRadius) return null

    val normalCenter = circleCenter + normal * offset
    val tangentDistance = sqrt((centerRadius * centerRadius) - (offset * offset))
    val centerOption0 = normalCenter + along * tangentDistance
    val centerOption1 = normalCenter - along * tangentDistance
    val targetProjection = if (outer) 0f else length
    // Of the two intersections, keeps the one nearest the outer end for outer corners or the inner
    // end for inner ones. Example: centre at the origin, edge from (112,0) to (66,0), interior at
    // positive y, radius 4. The normal is (0,1), offset is 4, centerRadius 108 and tangentDistance
    // about 107.93. The candidates project 219.93 and 4.07 from the outer end, so (107.93,4) wins,
    // giving linePoint (107.93,0) and circlePoint about (111.92,4.15).
    val chosenCenter = listOf(centerOption0, centerOption1).minBy { candidate ->
        abs((candidate - outerBoundary).dot(along) - targetProjection)
    }

    val lineProjection = (chosenCenter - outerBoundary).dot(along)
    val linePoint = outerBoundary + along * lineProjection

    val towardCorner = chosenCenter - circleCenter
    val towardCornerLength = hypot(towardCorner.x, towardCorner.y)
    if (towardCornerLength <= 0f) return null

    // The arc tangent point lies on the ray from the ring centre through the fillet centre, at the
    // ring radius.
    val circlePoint = circleCenter + towardCorner / towardCornerLength * circleRadius
    return RoundedCorner(
        center = chosenCenter,
        linePoint = linePoint,
        circlePoint = circlePoint,
    )
}

/**
 * Returns degrees from -180 to 180 in screen coordinates, where y grows downward, so positive
 * angles turn clockwise from 3 o'clock as Compose arcs do.
 */
private fun donutAngle(center: Offset, point: Offset): Float =
    Math.toDegrees(
        atan2(
            (point.y - center.y).toDouble(),
            (point.x - center.x).toDouble(),
        ),
    ).toFloat()

/**
 * Lays slices out clockwise from 0, which becomes 12 o'clock once macroDonutSliceVisualAngles
 * subtracts 90; each slice is followed by one full gap, the last wrapping to the start. Example:
 * gap 4, inner radius 66, grams 50, 30 and 20. The gap is about 3.47 degrees, leaving 349.58
 * degrees. The slices start at 0, 178.26 and 286.61 with sweeps 174.79, 104.87 and 69.92.
 */
internal fun macroDonutSliceRanges(
    slices: List<MacroChartSlice>,
    gap: Float,
    innerRadius: Float,
): List<MacroDonutSliceRange> {
    val visibleSlices = slices.filter { it.grams.isFinite() && it.grams > 0.0 }
    val total = visibleSlices.sumOf { it.grams }
    // Empty lists and sums that overflow to infinity give no ranges.
    if (!total.isFinite() || total <= 0.0) return emptyList()
    // A lone slice gets the whole circle with no gap, and later drawing treats it as a full ring.
    if (visibleSlices.size == 1) {
        return listOf(
            MacroDonutSliceRange(
                slice = visibleSlices.single(),
                startAngle = 0f,
                sweepAngle = 360f,
            ),
        )
    }

    // gap and innerRadius are scaled by the same factor, so this angle depends only on their
    // ratio, not on chart size or density.
    val fullGapAngle = fullGapAngle(gap, innerRadius)
    val sweepForValues = 360f - (visibleSlices.size * fullGapAngle)
    // When there are too many slices for the gaps to fit, no sweep is left and no ranges are
    // returned.
    if (!sweepForValues.isFinite() || sweepForValues <= 0f) return emptyList()

    var cumulativeAngle = 0f
    return visibleSlices.map { slice ->
        val start = cumulativeAngle
        val sweep = (sweepForValues * (slice.grams / total)).toFloat()
        cumulativeAngle += sweep + fullGapAngle
        MacroDonutSliceRange(
            slice = slice,
            startAngle = start,
            sweepAngle = sweep,
        )
    }
}

/**
 * Widens a range at radii beyond innerRadius: there the inset is negative, because the gap angle
 * shrinks as the radius grows. With gap 4 and inner radius 66, at radius 112 the inset is about
 * -0.71 degrees per side, so the gap there is about 2.05 degrees instead of 3.47. At innerRadius
 * the bounds equal the logical range.
 */
internal fun macroDonutSliceBoundsAtRadius(
    range: MacroDonutSliceRange,
    gap: Float,
    innerRadius: Float,
    radius: Float,
): MacroDonutAngularBounds {
    if (range.sweepAngle >= FULL_CIRCLE_SWEEP) {
        return MacroDonutAngularBounds(
            startAngle = range.startAngle,
            endAngle = range.endAngle,
        )
    }

    // Keep the radial gap between adjacent slices constant in chart units. The
    // angular inset therefore depends on the slice's radius.
    val innerInset = gapAngle(gap, innerRadius)
    val radiusInset = gapAngle(gap, radius)
    val inset = radiusInset - innerInset

    return MacroDonutAngularBounds(
        startAngle = range.startAngle + inset,
        endAngle = range.endAngle - inset,
    )
}

/**
 * Subtracting 90 turns the 12-o'clock-based chart angles into the 3-o'clock-based angles used by
 * donutPoint and Compose arcs. Inner edges use the logical bounds and outer edges the widened
 * ones.
 */
internal fun macroDonutSliceVisualAngles(
    range: MacroDonutSliceRange,
    gap: Float,
    innerRadius: Float,
    outerRadius: Float,
): MacroDonutSliceVisualAngles {
    val innerBounds = macroDonutSliceBoundsAtRadius(range, gap, innerRadius, innerRadius)
    val outerBounds = macroDonutSliceBoundsAtRadius(range, gap, innerRadius, outerRadius)
    return MacroDonutSliceVisualAngles(
        logicalCenterAngle = range.startAngle - 90f + (range.sweepAngle / 2f),
        outerStartAngle = outerBounds.startAngle - 90f,
        outerEndAngle = outerBounds.endAngle - 90f,
        innerStartAngle = innerBounds.startAngle - 90f,
        innerEndAngle = innerBounds.endAngle - 90f,
    )
}

/**
 * Uses the logical bounds without any widening for radius, so angles inside a gap return null; the
 * first range that contains the angle wins.
 */
internal fun macroDonutSliceIdAtAngle(
    angle: Float,
    ranges: List<MacroDonutSliceRange>,
): String? {
    val normalizedAngle = angle.normalizeDonutAngle()
    return ranges.firstOrNull { range ->
        angleIsWithinBounds(
            angle = normalizedAngle,
            bounds = MacroDonutAngularBounds(
                startAngle = range.startAngle,
                endAngle = range.endAngle,
            ),
        )
    }?.slice?.id
}

/**
 * Twice gapAngle, which is the whole angle a chord of length gap spans at this radius, e.g. about
 * 3.47 degrees for 4 at radius 66.
 */
private fun fullGapAngle(gap: Float, radius: Float): Float =
    gapAngle(gap, radius) * 2f

/**
 * Maps any finite angle into 0 up to 360, e.g. -30 to 330 and 725 to 5.
 */
private fun Float.normalizeDonutAngle(): Float =
    (this % 360f + 360f) % 360f

/**
 * Bounds may run below 0 or past 360 after widening, so the angle is also tried one turn lower and
 * one turn higher. Example: for bounds starting at -0.71, an angle of 359.5 passes as -0.5. The
 * end bound is exclusive.
 */
private fun angleIsWithinBounds(
    angle: Float,
    bounds: MacroDonutAngularBounds,
): Boolean {
    val normalizedAngle = angle.normalizeDonutAngle()
    return listOf(normalizedAngle - 360f, normalizedAngle, normalizedAngle + 360f).any { candidate ->
        candidate >= bounds.startAngle && candidate < bounds.endAngle
    }
}

/**
 * Half the angle, in degrees, that a chord of length gap spans on a circle of this radius. The
 * ratio is clamped so a gap wider than the diameter gives 90 rather than NaN.
 */
private fun gapAngle(gap: Float, radius: Float): Float {
    if (radius <= 0f || gap <= 0f) return 0f
    val ratio = (gap / (radius * 2f)).coerceIn(-1f, 1f)
    return Math.toDegrees(asin(ratio.toDouble())).toFloat()
}

/**
 * Angles follow donutAngle's convention: 0 is 3 o'clock and positive turns clockwise on screen.
 */
private fun donutPoint(center: Offset, radius: Float, angleDegrees: Float): Offset {
    val radians = Math.toRadians(angleDegrees.toDouble())
    return Offset(
        x = center.x + radius * cos(radians).toFloat(),
        y = center.y + radius * sin(radians).toFloat(),
    )
}

/**
 * The result lies in 0 up to 360, so crossing the ±180 seam still works: 170 to -170 gives 20, and
 * equal angles give 0, never 360.
 */
private fun clockwiseDonutSweep(startAngle: Float, endAngle: Float): Float =
    ((endAngle - startAngle) % 360f + 360f) % 360f

/**
 * Bounding square of any circle, including the inner circle and the fillets, since arcTo takes the
 * rectangle of an oval.
 */
private fun outerCircleRect(center: Offset, radius: Float): Rect =
    Rect(
        left = center.x - radius,
        top = center.y - radius,
        right = center.x + radius,
        bottom = center.y + radius,
    )

/**
 * Each slice's percentage is rounded on its own, so the shares shown across slices may not add to
 * 100; 30 of 120 grams shows 25%.
 */
@Composable
private fun MacroCenterLabel(
    selectedSlice: MacroChartSlice,
    totalGrams: Double,
    valueFormatter: (Double) -> String,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = selectedSlice.label,
            style = CalbankTypeScale.footnote.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.82f),
        )
        Text(
            text = "${valueFormatter(selectedSlice.grams)} g",
            style = CalbankTypeScale.title2.style.copy(fontFeatureSettings = "tnum"),
            fontWeight = FontWeight.SemiBold,
            fontFamily = calbankRoundedFontFamily,
        )
        Text(
            text = "${((selectedSlice.grams / totalGrams) * 100.0).roundToInt()}%",
            style = CalbankTypeScale.caption1.style.copy(fontFeatureSettings = "tnum"),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.82f),
        )
    }
}

/**
 * Works in the same pixel space as the drawing, with the centre taken from the pointer area's
 * size. Taps in the hole or beyond the enlarged radius return null.
 */
private fun findSliceAt(
    offset: Offset,
    size: Size,
    sliceRanges: List<MacroDonutSliceRange>,
    selectedSliceId: String?,
    innerRadius: Float,
    baseOuterRadius: Float,
    selectedOuterRadius: Float,
    gap: Float,
): String? {
    val center = Offset(size.width / 2f, size.height / 2f)
    val dx = offset.x - center.x
    val dy = offset.y - center.y
    val distance = hypot(dx, dy)

    if (distance < innerRadius || distance > selectedOuterRadius) {
        return null
    }

    // Beyond the base ring only the enlarged selected slice can be hit.
    val candidateRanges = if (distance > baseOuterRadius) {
        sliceRanges.filter { it.slice.id == selectedSliceId }
    } else {
        sliceRanges
    }

    // Angle measured clockwise from 12 o'clock, like the slice ranges; bounds are
    // rebuilt at the tapped radius so the gaps between slices don't register.
    val angle = (Math.atan2(dy.toDouble(), dx.toDouble()) * (180f / Math.PI)).toFloat() + 90f

    return candidateRanges.firstOrNull { range ->
        angleIsWithinBounds(
            angle = angle,
            bounds = macroDonutSliceBoundsAtRadius(range, gap, innerRadius, distance),
        )
    }?.slice?.id
}

/**
 * Whole numbers print without decimals and others with one, e.g. 12.0 as 12 and 12.34 as 12.3.
 * String.format uses the default locale, so the decimal mark follows it.
 */
private fun formatChartNumber(value: Double): String =
    if (value % 1 == 0.0) {
        value.roundToInt().toString()
    } else {
        String.format("%.1f", value)
    }

/**
 * Plain 2D dot product, used here for projections onto the edge direction and onto the normal.
 */
private fun Offset.dot(other: Offset): Float = x * other.x + y * other.y

/**
 * The four fillets of one slice, named by the positions the outline path visits.
 */
private data class RoundedDonutSliceCorners(
    val outerStart: RoundedCorner,
    val outerEnd: RoundedCorner,
    val innerStart: RoundedCorner,
    val innerEnd: RoundedCorner,
)

/**
 * The sharp corner points of a slice at its visual angles, plus one point inside it.
 */
private data class DonutSliceBoundaries(
    val outerStart: Offset,
    val outerEnd: Offset,
    val innerStart: Offset,
    val innerEnd: Offset,
    val interior: Offset,
)

/**
 * A fillet's centre and its two tangent points: linePoint on the straight edge and circlePoint on
 * the ring arc.
 */
private data class RoundedCorner(
    val center: Offset,
    val linePoint: Offset,
    val circlePoint: Offset,
)
