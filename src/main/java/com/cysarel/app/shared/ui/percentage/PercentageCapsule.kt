/*
 * Draws a percentage value as a coloured stroke running clockwise around a capsule outline,
 * starting at the top centre. Each 100 units fills one full lap, and later laps are painted over
 * earlier ones. The composable sizes the stroke and padding, then drawPercentageCapsule paints a
 * track, many short butt-capped segments coloured from the axis, and half-disk caps that round the
 * start, the lap seams and the moving end. All positions come from capsulePointAndTangent, which
 * walks the same clockwise route that capsuleOutlinePath traces, so the segments, caps and track
 * line up. Shapes no wider than tall are drawn as a circle whose diameter is the width.
 */
package com.cysarel.app.shared.ui.percentage

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * The padding keeps the half of the stroke that lies outside the centreline, plus room for the
 * shadow, inside the composable's bounds, because the path is drawn on the canvas edges.
 */
@Composable
fun PercentageCapsule(
    value: Float,
    axis: PercentageRingAxis,
    modifier: Modifier = Modifier,
    style: PercentageCapsuleStyle = PercentageCapsuleStyle(),
    overflowBehavior: PercentageRingOverflowBehavior = PercentageRingOverflowBehavior.ContinueWithLastColor
) {
    // style.lineWidth is treated as dp, and the shadow margin grows with the blur: lineWidth 10
    // with multiplier 0.5 gives 10*0.5+2 = 7 dp.
    val shadowInset = if (style.showsShadow) (style.lineWidth * style.shadowBlurMultiplier) + 2f else 0f
    val density = LocalDensity.current
    val strokePx = with(density) { style.lineWidth.dp.toPx() }
    // Half the stroke plus the shadow margin, which is 5 + 7 = 12 dp for the numbers above.
    val contentPadding = (style.lineWidth / 2f + shadowInset).dp
    Canvas(
        modifier = modifier.padding(contentPadding),
        onDraw = {
            drawPercentageCapsule(
                drawScope = this,
                value = value,
                axis = axis,
                style = style,
                strokeWidth = strokePx,
                overflowBehavior = overflowBehavior
            )
        }
    )
}

/**
 * Draw order matters: the track comes first, then the start cap, then each lap's segments over
 * earlier laps, and the end cap last so it sits on top.
 */
private fun drawPercentageCapsule(
    drawScope: DrawScope,
    value: Float,
    axis: PercentageRingAxis,
    style: PercentageCapsuleStyle,
    strokeWidth: Float,
    overflowBehavior: PercentageRingOverflowBehavior
) {
    val visualValue = percentageCapsuleVisualValue(value, axis, overflowBehavior)
    // Coerced to at least 1 px so later sizes and divisions never collapse to zero.
    val resolvedStrokeWidth = strokeWidth.coerceAtLeast(1f)
    // The canvas bounds are the stroke centreline, not its outer edge.
    val rect = RectF(0f, 0f, drawScope.size.width, drawScope.size.height)
    val path = capsulePath(rect)
    val pathLength = capsulePathLength(rect)
    // Longest segment as a percent of one lap: the larger of 0.25 and max(1.5, stroke/6) px over
    // the path length. A 12 px stroke on a 600 px path gives 2/600*100 ≈ 0.33.
    val maxSegmentPercentage = max(
        0.25f,
        max(1.5f, resolvedStrokeWidth / 6f) / pathLength * 100f
    )
    // Used as overlap: each segment is stretched by half this on both sides so neighbours overlap,
    // which gives 0.13 for the example above.
    val segmentGapPercentage = max(0.05f, maxSegmentPercentage * 0.4f)
    // ceil of value/100 with a floor of 1, so 250 gives 3 laps, and 0 or 100 give 1.
    val lapCount = percentageCapsuleLapCount(visualValue)
    val lineCap = Paint.Cap.BUTT
    // Fraction 0 is the top centre; its reversed tangent points backward, so the start cap bulges
    // behind the start.
    val startCap = capsulePointAndTangent(rect, 0f)
    val startHalfEndpoint = startCap.first
    val starttangent = startCap.second
    val reversedStartTangent = starttangent * -1f
    val canvas = drawScope.drawContext.canvas.nativeCanvas

    val basePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = style.trackColor.toArgb()
        this.style = Paint.Style.STROKE
        this.strokeWidth = resolvedStrokeWidth
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    // The track is drawn even for zero, which returns just below.
    canvas.drawPath(path, basePaint)

    if (visualValue <= 0f) {
        return
    }

    // Rounds the start of the fill, because the segments use butt caps; it is coloured with the
    // axis at 0.
    drawCapsuleHalfCap(
        canvas = canvas,
        center = startHalfEndpoint,
        radius = resolvedStrokeWidth / 2f,
        direction = reversedStartTangent,
        color = axis.colorAt(0f),
        shadow = false,
        style = style,
        centerlineRect = rect
    )

    for (lap in 0 until lapCount) {
        val lapStart = lap * 100f
        // Filled portion of this lap: 250 gives 100, 100 and 50 for laps 0 to 2.
        val lapValue = (visualValue - lapStart).coerceIn(0f, 100f)
        if (lapValue <= 0f) {
            continue
        }

        // At least 24 segments per lap; 50 units with a 0.33 limit gives ceil(150) = 150.
        val segmentCount = max(24, ceil(lapValue / maxSegmentPercentage).toInt())
        for (index in 0 until segmentCount) {
            val rawStart = index * lapValue / segmentCount
            val rawEnd = (index + 1) * lapValue / segmentCount
            // The stretched ends are clamped to 0 and lapValue, so nothing spills before the start
            // or past the filled part.
            val start = max(0f, rawStart - segmentGapPercentage / 2f)
            val end = min(lapValue, rawEnd + segmentGapPercentage / 2f)
            val path = capsuleSegmentPath(rect, start / 100f, end / 100f)
            val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // Colour is taken at the absolute value of the segment midpoint, so later laps
                // keep moving along the axis past 100.
                color = axis.colorAt(lapStart + ((rawStart + rawEnd) / 2f)).toArgb()
                this.style = Paint.Style.STROKE
                this.strokeWidth = resolvedStrokeWidth
                strokeCap = lineCap
                strokeJoin = Paint.Join.ROUND
            }
            canvas.drawPath(path, segmentPaint)
        }

        // A full lap closes at the start point, and the forward-facing cap drawn there in the
        // lap-end colour covers the seam left by the butt ends.
        if (lapValue >= 100f) {
            drawCapsuleHalfCap(
                canvas = canvas,
                center = startHalfEndpoint,
                radius = resolvedStrokeWidth / 2f,
                direction = starttangent,
                color = axis.colorAt(lapStart + 100f),
                shadow = false,
                style = style,
                centerlineRect = rect
            )
        }
    }

    // Fill of the last lap; an exact multiple of 100 gives 100 here.
    val lapValue = (visualValue - ((lapCount - 1) * 100f)).coerceIn(0f, 100f)
    // No end cap is drawn when the last lap is empty or exactly full, as for 100 or 200, because
    // the loop already capped that seam.
    if (lapValue !in 0.0001f..99.9999f) {
        return
    }

    val endCap = capsulePointAndTangent(rect, lapValue / 100f)
    val endPoint = endCap.first
    val endTangent = endCap.second
    // Pulls the end cap back along the tangent by 0.25 to 1 px; a 12 px stroke gives 1.2, which is
    // capped at 1.
    val inset = min(1f, max(0.25f, resolvedStrokeWidth * 0.1f))
    val rearCenter = endPoint - (endTangent * inset)
    // Shadow offset along the tangent: the smaller of the blur-based and width-based terms, each
    // at least 1 px. Stroke 12 with multiplier 0.5 gives min(4.7, 2.64) = 2.64.
    val blurOffset = min(
        max(1f, resolvedStrokeWidth * style.shadowBlurMultiplier * 0.45f + 2f),
        max(1f, resolvedStrokeWidth * 0.22f)
    )
    // Value at which the end lies within one stroke width of a full lap: 12/600 gives 98. The
    // shadow appears only from there on, which includes every later lap.
    val visibleOverflowThreshold = max(0f, 100f - ((resolvedStrokeWidth / pathLength) * 100f))
    drawCapsuleHalfCap(
        canvas = canvas,
        center = rearCenter,
        radius = resolvedStrokeWidth / 2f,
        direction = endTangent,
        color = axis.colorAt(visualValue),
        shadow = style.showsShadow && style.shadowDepth > 0f && visualValue >= visibleOverflowThreshold,
        shadowOffset = endTangent * blurOffset,
        style = style,
        centerlineRect = rect
    )
}

/**
 * The half disk always bulges toward direction. When shadow is set, a shadowed copy is clipped to
 * the stroke band and to the side the direction points to, and the plain cap is drawn over it.
 */
private fun drawCapsuleHalfCap(
    canvas: android.graphics.Canvas,
    center: Offset,
    radius: Float,
    direction: Offset,
    color: Color,
    shadow: Boolean,
    shadowOffset: Offset = Offset.Zero,
    style: PercentageCapsuleStyle,
    centerlineRect: RectF
) {
    // Degrees are measured with y pointing down, matching the arc angles in halfDiskPath.
    val directionDegrees = Math.toDegrees(atan2(direction.y.toDouble(), direction.x.toDouble())).toFloat()
    val capPath = halfDiskPath(center, radius, directionDegrees)
    if (shadow) {
        // Outer and inner capsules offset by the cap radius bound the stroke band around the
        // centreline.
        val outerRect = RectF(centerlineRect).apply { inset(-radius, -radius) }
        val innerRect = RectF(centerlineRect).apply { inset(radius, radius) }
        // Shadow is limited to the stroke band and the side of the cap facing forward.
        val strokeShellPath = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addPath(capsuleOutlinePath(outerRect))
            // A stroke wider than the shape leaves no inner hole, so the band becomes the whole
            // outer capsule.
            if (innerRect.width() > 0f && innerRect.height() > 0f) {
                addPath(capsuleOutlinePath(innerRect))
            }
        }
        // An extent of four times the larger side makes the half plane reach past the whole shape.
        val leftSidePath = halfPlanePath(
            center = center,
            normalDegrees = directionDegrees,
            extent = max(centerlineRect.width(), centerlineRect.height()) * 4f
        )
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color.toArgb()
            // The blur radius scales with the stroke width, and the shadow alpha is the depth
            // clamped to 0..1.
            setShadowLayer(
                radius * 2f * style.shadowBlurMultiplier,
                shadowOffset.x,
                shadowOffset.y,
                style.shadowColor.copy(alpha = style.shadowDepth.coerceIn(0f, 1f)).toArgb()
            )
        }
        // save/restore undoes both clips so later drawing is not clipped.
        canvas.save()
        canvas.clipPath(strokeShellPath)
        canvas.clipPath(leftSidePath)
        canvas.drawPath(capPath, shadowPaint)
        canvas.restore()
        shadowPaint.clearShadowLayer()
    }

    // Drawn after any shadow so the unshadowed fill covers the cap itself.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
    }
    canvas.drawPath(capPath, paint)
}

private fun capsulePath(rect: RectF): Path =
    capsuleOutlinePath(rect)

/**
 * Clamp limits the value to 0..axis.maximumValue. ContinueWithLastColor only removes negatives and
 * leaves the value unbounded, which produces extra laps.
 */
internal fun percentageCapsuleVisualValue(
    value: Float,
    axis: PercentageRingAxis,
    overflowBehavior: PercentageRingOverflowBehavior
): Float = when (overflowBehavior) {
    PercentageRingOverflowBehavior.Clamp -> value.coerceIn(0f, axis.maximumValue)
    PercentageRingOverflowBehavior.ContinueWithLastColor -> max(0f, value)
}

internal fun percentageCapsuleLapCount(visualValue: Float): Int =
    max(1, ceil(visualValue / 100f).toInt())

private fun capsulePathLength(rect: RectF): Float =
    percentageCapsulePathLength(rect.width(), rect.height())

/**
 * Half the shorter side, never negative: 300x100 gives 50.
 */
internal fun percentageCapsuleCornerRadius(width: Float, height: Float): Float =
    min(width, height).coerceAtLeast(0f) / 2f

internal fun percentageCapsuleStraightLength(width: Float, height: Float): Float =
    max(0f, width - height)

/**
 * Perimeter of the centreline, with a 1 px floor so percent conversions never divide by zero.
 * 300x100 gives 2*200 + 2π*50 ≈ 714.2.
 */
internal fun percentageCapsulePathLength(width: Float, height: Float): Float {
    val r = percentageCapsuleCornerRadius(width, height)
    // Matches the circle drawn for shapes that are not wider than tall.
    if (width <= height) {
        return max(1f, 2f * Math.PI.toFloat() * r)
    }
    return max(1f, 2f * percentageCapsuleStraightLength(width, height) + 2f * Math.PI.toFloat() * r)
}

/**
 * Builds a polyline through sampled points rather than arcs, at about 180 samples per full lap and
 * at least 2. A span of 0.25 gives 45 intervals and 46 points.
 */
private fun capsuleSegmentPath(rect: RectF, start: Float, end: Float): Path {
    val path = Path()
    val span = end - start
    val sampleCount = max(2, ceil(span.coerceAtLeast(0f) * 180f).toInt())
    for (index in 0..sampleCount) {
        val progress = start + (index * span / sampleCount)
        val point = capsulePointAndTangent(rect, progress).first
        if (index == 0) {
            path.moveTo(point.x, point.y)
        } else {
            path.lineTo(point.x, point.y)
        }
    }
    return path
}

/**
 * Traced clockwise from the top centre in the same order as capsulePointAndTangent, so the outline
 * and the progress share a start and a direction.
 */
private fun capsuleOutlinePath(rect: RectF): Path {
    val radius = min(rect.width(), rect.height()) / 2f
    val path = Path()
    // A circle of diameter width centred in the rect; any extra height is unused.
    if (rect.width() <= rect.height()) {
        val circleRect = RectF(rect.centerX() - radius, rect.centerY() - radius, rect.centerX() + radius, rect.centerY() + radius)
        path.moveTo(rect.centerX(), rect.centerY() - radius)
        path.arcTo(circleRect, -90f, 180f)
        path.arcTo(circleRect, 90f, 180f)
        path.close()
        return path
    }
    val rightCenterX = rect.right - radius
    val leftCenterX = rect.left + radius

    path.moveTo(rect.centerX(), rect.top)
    path.lineTo(rightCenterX, rect.top)
    // Right half circle from its top (-90°), sweeping 180° clockwise to the bottom; the box spans
    // the full height because the radius is half of it.
    path.arcTo(
        RectF(rightCenterX - radius, rect.top, rightCenterX + radius, rect.top + radius * 2f),
        -90f,
        180f
    )
    path.lineTo(leftCenterX, rect.bottom)
    path.arcTo(
        RectF(leftCenterX - radius, rect.top, leftCenterX + radius, rect.top + radius * 2f),
        90f,
        180f
    )
    path.lineTo(rect.centerX(), rect.top)
    path.close()
    return path
}

/**
 * Public entry that places the capsule at the origin.
 */
fun percentageCapsulePointAndTangent(
    width: Float,
    height: Float,
    unitFraction: Float
): Pair<Offset, Offset> = capsulePointAndTangent(
    width = width,
    height = height,
    unitFraction = unitFraction,
    left = 0f,
    top = 0f
)

private fun capsulePointAndTangent(
    rect: RectF,
    unitFraction: Float
): Pair<Offset, Offset> = capsulePointAndTangent(
    width = rect.width(),
    height = rect.height(),
    unitFraction = unitFraction,
    left = rect.left,
    top = rect.top
)

// Walks the capsule clockwise from the top center; fraction 0..1 covers one full lap.
private fun capsulePointAndTangent(
    width: Float,
    height: Float,
    unitFraction: Float,
    left: Float,
    top: Float
): Pair<Offset, Offset> {
    // Wraps any fraction into [0,1): 1.3 gives 0.3, -0.25 gives 0.75, and 1.0 gives 0 again.
    val fraction = ((unitFraction % 1f) + 1f) % 1f
    val radius = min(width, height) / 2f
    if (width <= height) {
        // Subtracting 90° puts fraction 0 at the top; the tangent is the radius turned by +90°,
        // which is clockwise on screen.
        val angle = Math.toRadians((fraction * 360f - 90f).toDouble())
        val point = Offset(
            x = left + (width / 2f) + radius * cos(angle).toFloat(),
            y = top + (height / 2f) + radius * sin(angle).toFloat()
        )
        val tangent = Offset(
            x = cos(angle + Math.PI / 2.0).toFloat(),
            y = sin(angle + Math.PI / 2.0).toFloat()
        )
        return point to tangent
    }
    val straight = max(0f, width - height)
    val sideLength = straight / 2f
    val curveLength = Math.PI.toFloat() * radius
    // Distance travelled along the perimeter. For 300x100 at 0.25 this is 178.5, past the 100 px
    // right half of the top edge. That leaves 78.5 on the right arc at angle 0, giving point (300,
    // 50) and tangent (0, 1).
    var remaining = fraction * ((straight * 2f) + (2f * Math.PI.toFloat() * radius))
    // Order of pieces: right half of the top, right arc, bottom edge going left, left arc, left
    // half of the top.
    if (remaining <= sideLength) {
        return Offset(left + (width / 2f) + remaining, top) to Offset(1f, 0f)
    }
    remaining -= sideLength
    if (remaining <= curveLength) {
        val centerY = top + (height / 2f)
        val center = Offset(left + width - radius, centerY)
        val angle = -Math.PI / 2.0 + (remaining / radius)
        return Offset(
            x = center.x + radius * cos(angle).toFloat(),
            y = center.y + radius * sin(angle).toFloat()
        ) to Offset(cos(angle + Math.PI / 2.0).toFloat(), sin(angle + Math.PI / 2.0).toFloat())
    }
    remaining -= curveLength
    if (remaining <= straight) {
        return Offset(x = left + width - radius - remaining, y = top + height) to Offset(-1f, 0f)
    }
    remaining -= straight
    if (remaining <= curveLength) {
        val centerY = top + (height / 2f)
        val center = Offset(left + radius, centerY)
        val angle = Math.PI / 2.0 + (remaining / radius)
        return Offset(
            x = center.x + radius * cos(angle).toFloat(),
            y = center.y + radius * sin(angle).toFloat()
        ) to Offset(cos(angle + Math.PI / 2.0).toFloat(), sin(angle + Math.PI / 2.0).toFloat())
    }
    remaining -= curveLength
    // The remaining piece runs from the top of the left arc back toward the top centre.
    return Offset(x = left + radius + remaining, y = top) to Offset(1f, 0f)
}

/**
 * Semicircle from direction-90° sweeping 180° clockwise, so its curved side passes through
 * direction and its flat side lies across center.
 */
private fun halfDiskPath(center: Offset, radius: Float, directionDegrees: Float): Path {
    val startAngle = directionDegrees - 90f
    val rect = RectF(
        center.x - radius,
        center.y - radius,
        center.x + radius,
        center.y + radius
    )
    return Path().apply {
        val firstPoint = Math.toRadians(startAngle.toDouble())
        moveTo(
            center.x + radius * cos(firstPoint).toFloat(),
            center.y + radius * sin(firstPoint).toFloat()
        )
        arcTo(rect, startAngle, 180f)
        close()
    }
}

// Large quad covering the side of the line through center that the normal points to.
private fun halfPlanePath(center: Offset, normalDegrees: Float, extent: Float): Path {
    // The quad is built from the line through center along the tangent, pushed extent along the
    // normal.
    val normalRadians = Math.toRadians(normalDegrees.toDouble())
    val normal = Offset(cos(normalRadians).toFloat(), sin(normalRadians).toFloat())
    val tangent = Offset(-normal.y, normal.x)
    val p1 = center + tangent * extent
    val p2 = center - tangent * extent
    val p3 = p2 + normal * extent
    val p4 = p1 + normal * extent
    return Path().apply {
        moveTo(p1.x, p1.y)
        lineTo(p2.x, p2.y)
        lineTo(p3.x, p3.y)
        lineTo(p4.x, p4.y)
        close()
    }
}
