/*
 * Draws a circular progress ring in Compose. A full-circle track is drawn first, then the value is
 * split into turns of 100 units, and each turn is painted as many short arcs whose colors come
 * from the axis. Semicircular caps round off the start and the end of the last partial turn, and
 * the end cap can cast a clipped shadow. The fill type can blend its two colors through platform
 * HSV, Oklab or polar Oklab math defined further down.
 */
package com.cysarel.app.shared.ui.percentage

import android.graphics.Color as NativeColor
import android.graphics.Path as NativePath
import android.graphics.Paint as NativePaint
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Resolves the stroke width to pixels once, then delegates all drawing to drawPercentageRing
 * inside a Canvas.
 */
@Composable
fun PercentageRing(
    value: Float,
    axis: PercentageRingAxis,
    modifier: Modifier = Modifier,
    style: PercentageRingStyle = PercentageRingStyle(),
    overflowBehavior: PercentageRingOverflowBehavior = PercentageRingOverflowBehavior.ContinueWithLastColor
) {
    val density = LocalDensity.current
    val strokeWidthPx = with(density) { style.lineWidth.dp.toPx() }
    // A stroke centered on the radius extends half its width outward, so padding of lineWidth/2
    // keeps the outer edge inside the layout bounds.
    val canvasModifier = modifier.padding((style.lineWidth / 2f).dp)

    Canvas(modifier = canvasModifier) {
        drawPercentageRing(
            value = value,
            axis = axis,
            style = style,
            strokeWidth = strokeWidthPx,
            overflowBehavior = overflowBehavior
        )
    }
}

/**
 * Order matters: track first, then the start cap, then the colored segments, then the end cap, so
 * later layers cover earlier ones.
 */
private fun DrawScope.drawPercentageRing(
    value: Float,
    axis: PercentageRingAxis,
    style: PercentageRingStyle,
    strokeWidth: Float,
    overflowBehavior: PercentageRingOverflowBehavior
) {
    // Clamp caps the value at axis.maximumValue, while ContinueWithLastColor only removes
    // negatives, so values above 100 draw extra turns.
    val visibleValue = when (overflowBehavior) {
        PercentageRingOverflowBehavior.Clamp -> value.coerceIn(0f, axis.maximumValue)
        PercentageRingOverflowBehavior.ContinueWithLastColor -> max(0f, value)
    }
    val width = strokeWidth.coerceAtLeast(1f)
    val radius = min(size.width, size.height) / 2f
    val center = Offset(size.width / 2f, size.height / 2f)
    // The floor of 1 keeps the division in shadowStartProgress finite when the canvas is empty.
    val circumference = (2f * PI.toFloat() * radius).coerceAtLeast(1f)
    val startAngle = style.startAngleDegrees
    // Example: 250 gives ceil(2.5) = 3 turns, filled 100, 100 and 50; 0 still yields 1 so the loop
    // runs once.
    val wholeTurns = max(1, ceil(visibleValue / 100f).toInt())
    val topLeft = Offset(center.x - radius, center.y - radius)
    val arcSize = Size(radius * 2f, radius * 2f)

    drawArc(
        color = style.trackColor,
        startAngle = startAngle,
        sweepAngle = 360f,
        useCenter = false,
        topLeft = topLeft,
        size = arcSize,
        style = Stroke(width = width, cap = StrokeCap.Butt)
    )

    // Zero or negative values show only the bare track.
    if (visibleValue <= 0f) {
        return
    }

    val startPoint = pointOnRing(center, radius, startAngle)
    // From 100 up a full turn covers the start point, so no start cap is drawn; with
    // directionDegrees at startAngle - 90 the half disk bulges backward, against the sweep.
    if (visibleValue < 100f) {
        drawCap(
            fillCenter = startPoint,
            radius = width / 2f,
            directionDegrees = startAngle - 90f,
            color = axis.colorAt(0f),
            shadow = false,
            ringCenter = center,
            ringRadius = radius,
            style = style
        )
    }

    // Each turn of 100 units is drawn as many short arcs so the color can follow the axis.
    for (turn in 0 until wholeTurns) {
        val offset = turn * 100f
        // Earlier turns are full (100); the last keeps the remainder, e.g. 50 for the third turn
        // of 250.
        val progress = (visibleValue - offset).coerceIn(0f, 100f)
        if (progress <= 0f) {
            continue
        }

        // Roughly 1.5 segments per unit with a floor of 24: progress 40 gives 60 segments,
        // progress 10 gives 24.
        val segmentCount = max(24, ceil(progress * 1.5f).toInt())
        for (index in 0 until segmentCount) {
            val start = progress * index / segmentCount
            // Bounds are in units of 0..100 within the turn; the color is sampled at the segment
            // midpoint plus the turn offset, so later turns keep advancing along the axis.
            val end = progress * (index + 1) / segmentCount
            // The small extra sweep overlaps neighbouring segments.
            drawArc(
                color = axis.colorAt(offset + (start + end) / 2f),
                startAngle = startAngle + (start / 100f) * 360f,
                sweepAngle = ((end - start) / 100f) * 360f + 0.35f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(width = width, cap = StrokeCap.Butt)
            )
        }
    }

    // Example: 250 with 3 turns leaves 50; exactly 200 leaves 100, which fails the range check
    // below and draws no end cap.
    val finalTurnProgress = (visibleValue - ((wholeTurns - 1) * 100f)).coerceIn(0f, 100f)
    if (finalTurnProgress in 0.0001f..99.9999f) {
        val endAngle = startAngle + (finalTurnProgress / 100f) * 360f
        val endPoint = pointOnRing(center, radius, endAngle)
        // Adding 90 degrees gives the forward tangent, so this cap bulges ahead of the arc end.
        val capDirectionDegrees = endAngle + 90f
        val direction = directionVector(capDirectionDegrees)
        // Pulling the cap back along the tangent by capOverlap makes it overlap the last segment
        // instead of abutting it.
        val capCenter = endPoint - (direction * capOverlap(width))
        // The shadow appears once the end is within one stroke width of a full turn, where the cap
        // meets the start; radius 100 and width 20 give 100 - 3.18 = 96.8. Because visibleValue is
        // compared, any value past the first turn passes.
        val shadowStartProgress = max(0f, 100f - ((width / circumference) * 100f))
        // The offset is the smaller of the two terms: width 20 with multiplier 1 gives min(11,
        // 4.4) = 4.4 pixels along the tangent.
        val shadowOffset = min(
            max(1f, style.shadowBlurMultiplier * width * 0.45f + 2f),
            max(1f, width * 0.22f)
        )
        drawCap(
            fillCenter = capCenter,
            radius = width / 2f,
            directionDegrees = capDirectionDegrees,
            color = axis.colorAt(visibleValue),
            shadow = style.showsShadow &&
                style.shadowDepth > 0f &&
                visibleValue >= shadowStartProgress,
            shadowOffset = direction * shadowOffset,
            ringCenter = center,
            ringRadius = radius,
            style = style
        )
    }
}

/**
 * Draws a half disk with the native canvas, optionally preceded by a shadowed copy of it.
 */
private fun DrawScope.drawCap(
    fillCenter: Offset,
    radius: Float,
    directionDegrees: Float,
    color: Color,
    shadow: Boolean,
    shadowOffset: Offset = Offset.Zero,
    ringCenter: Offset,
    ringRadius: Float,
    style: PercentageRingStyle
) {
    val fillPath = halfDiskPath(fillCenter, radius, directionDegrees)
    val nativeCanvas = drawContext.canvas.nativeCanvas
    if (shadow) {
        // Four times the larger canvas side makes the half-plane clip reach past every edge of the
        // canvas.
        val clipRadius = max(size.width, size.height) * 4f
        // The shadow is kept inside the ring band and in front of the cap.
        val ringPath = NativePath().apply {
            fillType = NativePath.FillType.EVEN_ODD
            // With EVEN_ODD the two circles form an annulus of ringRadius ± half stroke, which
            // matches the drawn stroke band.
            addCircle(ringCenter.x, ringCenter.y, ringRadius + radius, NativePath.Direction.CW)
            addCircle(ringCenter.x, ringCenter.y, max(0f, ringRadius - radius), NativePath.Direction.CW)
        }
        val outsidePath = halfPlanePath(fillCenter, directionDegrees, clipRadius)
        val shadowPaint = NativePaint(NativePaint.ANTI_ALIAS_FLAG).apply {
            this.color = color.toArgb()
            // The blur is the cap diameter times the multiplier; the shadow alpha is shadowDepth
            // limited to 0..1.
            setShadowLayer(
                radius * 2f * style.shadowBlurMultiplier,
                shadowOffset.x,
                shadowOffset.y,
                style.shadowColor.copy(alpha = style.shadowDepth.coerceIn(0f, 1f)).toArgb()
            )
        }

        // Save and restore confine both clips to the shadow pass, so the fill below is drawn
        // unclipped.
        nativeCanvas.save()
        nativeCanvas.clipPath(ringPath)
        nativeCanvas.clipPath(outsidePath)
        nativeCanvas.drawPath(fillPath, shadowPaint)
        nativeCanvas.restore()
        shadowPaint.clearShadowLayer()
    }

    val fillPaint = NativePaint(NativePaint.ANTI_ALIAS_FLAG).apply {
        this.color = color.toArgb()
    }
    // Painting the fill after the shadow leaves the cap body on top of its own shadow.
    nativeCanvas.drawPath(fillPath, fillPaint)
}

/**
 * Example: direction 0 starts the arc at -90 degrees (top, since y grows downward) and sweeps 180
 * through the right side, giving the right half disk.
 */
private fun halfDiskPath(center: Offset, radius: Float, directionDegrees: Float): NativePath {
    val startDegrees = directionDegrees - 90f
    val oval = RectF(
        center.x - radius,
        center.y - radius,
        center.x + radius,
        center.y + radius
    )
    return NativePath().apply {
        moveTo(
            center.x + radius * cos(Math.toRadians(startDegrees.toDouble())).toFloat(),
            center.y + radius * sin(Math.toRadians(startDegrees.toDouble())).toFloat()
        )
        arcTo(oval, startDegrees, 180f)
        close()
    }
}

// Square region on the side of center that the direction points to.
private fun halfPlanePath(center: Offset, directionDegrees: Float, extent: Float): NativePath {
    // The back edge runs through center along the normal, extent to each side, and the far edge
    // lies extent ahead along the direction.
    val direction = directionVector(directionDegrees)
    val normal = Offset(-direction.y, direction.x)
    val backLeft = center + (normal * extent)
    val backRight = center - (normal * extent)
    val frontLeft = backRight + (direction * extent)
    val frontRight = backLeft + (direction * extent)
    return NativePath().apply {
        moveTo(backLeft.x, backLeft.y)
        lineTo(backRight.x, backRight.y)
        lineTo(frontLeft.x, frontLeft.y)
        lineTo(frontRight.x, frontRight.y)
        close()
    }
}

/**
 * Angles follow canvas convention: 0 points right and positive angles turn clockwise on screen.
 */
private fun pointOnRing(center: Offset, radius: Float, angleDegrees: Float): Offset {
    val radians = Math.toRadians(angleDegrees.toDouble())
    return Offset(
        center.x + radius * cos(radians).toFloat(),
        center.y + radius * sin(radians).toFloat()
    )
}

/**
 * Unit vector for the angle, used as a tangent for cap placement and shadow offset.
 */
private fun directionVector(angleDegrees: Float): Offset {
    val radians = Math.toRadians(angleDegrees.toDouble())
    return Offset(cos(radians).toFloat(), sin(radians).toFloat())
}

/**
 * Width 20 gives min(1, 2) = 1 pixel; width 4 gives 0.4, and the result never drops below 0.25.
 */
private fun capOverlap(lineWidth: Float): Float {
    return min(1f, max(0.25f, lineWidth * 0.1f))
}

/**
 * Solid ignores the fraction; Transition limits it to 0..1 before blending.
 */
fun PercentageRingFill.colorAt(fraction: Float): Color {
    return when (this) {
        is PercentageRingFill.Solid -> color
        is PercentageRingFill.Transition -> interpolateColor(
            from = from,
            to = to,
            fraction = fraction.coerceIn(0f, 1f),
            mode = interpolation
        )
    }
}

private fun interpolateColor(
    from: Color,
    to: Color,
    fraction: Float,
    mode: PercentageRingInterpolation
): Color {
    // Hold keeps the start color for every fraction.
    if (mode == PercentageRingInterpolation.Hold) {
        return from
    }

    // This branch blends in the platform HSV space, with channels truncated to 0..255 integers
    // before conversion.
    if (mode == PercentageRingInterpolation.Okhsv) {
        val fromHsv = FloatArray(3)
        val toHsv = FloatArray(3)
        NativeColor.RGBToHSV(
            (from.red * 255f).toInt(),
            (from.green * 255f).toInt(),
            (from.blue * 255f).toInt(),
            fromHsv
        )
        NativeColor.RGBToHSV(
            (to.red * 255f).toInt(),
            (to.green * 255f).toInt(),
            (to.blue * 255f).toInt(),
            toHsv
        )
        // Wrapping the delta into ±180 takes the shorter hue path: 350 to 10 gives +20, so
        // fraction 0.5 yields (350 + 10 + 360) % 360 = 0.
        var hueDelta = toHsv[0] - fromHsv[0]
        if (hueDelta > 180f) hueDelta -= 360f
        if (hueDelta < -180f) hueDelta += 360f
        val interpolatedHsv = floatArrayOf(
            (fromHsv[0] + hueDelta * fraction + 360f) % 360f,
            lerp(fromHsv[1], toHsv[1], fraction),
            lerp(fromHsv[2], toHsv[2], fraction)
        )
        return Color(
            NativeColor.HSVToColor(
                (lerp(from.alpha, to.alpha, fraction) * 255f).toInt(),
                interpolatedHsv
            )
        )
    }

    // Oklab blends components linearly; Oklch blends lightness, chroma (the a/b radius) and hue
    // angle separately.
    val fromOklab = OklabColor.from(from)
    val toOklab = OklabColor.from(to)
    val interpolated = when (mode) {
        PercentageRingInterpolation.Oklab -> {
            OklabColor(
                lightness = lerp(fromOklab.lightness, toOklab.lightness, fraction),
                a = lerp(fromOklab.a, toOklab.a, fraction),
                b = lerp(fromOklab.b, toOklab.b, fraction),
                alpha = lerp(fromOklab.alpha, toOklab.alpha, fraction)
            )
        }
        PercentageRingInterpolation.Oklch -> {
            val fromRadius = hypot(fromOklab.a, fromOklab.b)
            val toRadius = hypot(toOklab.a, toOklab.b)
            val fromAngle = atan2(fromOklab.b, fromOklab.a)
            val toAngle = atan2(toOklab.b, toOklab.a)
            var angleDelta = toAngle - fromAngle
            // Like the HSV hue, the angle delta is wrapped into ±π so the hue travels the shorter
            // way.
            if (angleDelta > PI) angleDelta -= 2f * PI.toFloat()
            if (angleDelta < -PI) angleDelta += 2f * PI.toFloat()
            val angle = fromAngle + angleDelta * fraction
            val radius = lerp(fromRadius, toRadius, fraction)
            OklabColor(
                lightness = lerp(fromOklab.lightness, toOklab.lightness, fraction),
                a = radius * cos(angle),
                b = radius * sin(angle),
                alpha = lerp(fromOklab.alpha, toOklab.alpha, fraction)
            )
        }
        // These modes returned earlier; the branch only makes the when exhaustive.
        PercentageRingInterpolation.Okhsv,
        PercentageRingInterpolation.Hold -> fromOklab
    }
    return interpolated.toColor()
}

/**
 * Holds a color in Oklab coordinates plus alpha; from and toColor convert to and from sRGB.
 */
private data class OklabColor(
    val lightness: Float,
    val a: Float,
    val b: Float,
    val alpha: Float
) {
    /**
     * Inverse transform: Oklab to cube-rooted LMS, cubed to linear LMS, then a matrix to linear
     * RGB.
     */
    fun toColor(): Color {
        val l = lightness + 0.3963377774f * a + 0.2158037573f * b
        val m = lightness - 0.1055613458f * a - 0.0638541728f * b
        val s = lightness - 0.0894841775f * a - 1.2914855480f * b

        val linearRed = 4.0767416621f * l.cube() -
            3.3077115913f * m.cube() +
            0.2309699292f * s.cube()
        val linearGreen = -1.2684380046f * l.cube() +
            2.6097574011f * m.cube() -
            0.3413193965f * s.cube()
        val linearBlue = -0.0041960863f * l.cube() -
            0.7034186147f * m.cube() +
            1.7076147010f * s.cube()

        // Out-of-gamut linear values are clipped to 0..1 before gamma encoding, so blends between
        // vivid colors may lose saturation.
        fun encode(value: Float): Float = linearToSrgb(value.coerceIn(0f, 1f))

        return Color(
            red = encode(linearRed),
            green = encode(linearGreen),
            blue = encode(linearBlue),
            alpha = alpha.coerceIn(0f, 1f)
        )
    }

    private fun Float.cube(): Float = this * this * this

    companion object {
        /**
         * Decodes sRGB to linear light, maps to LMS by a matrix, takes cube roots, then applies a
         * second matrix to get lightness, a and b.
         */
        fun from(color: Color): OklabColor {
            val red = srgbToLinear(color.red)
            val green = srgbToLinear(color.green)
            val blue = srgbToLinear(color.blue)

            val l = cbrt(0.4121656120f * red + 0.5362752080f * green + 0.0514575653f * blue)
            val m = cbrt(0.2118591070f * red + 0.6807189584f * green + 0.1074065790f * blue)
            val s = cbrt(0.0883097947f * red + 0.2818474174f * green + 0.6302613616f * blue)

            return OklabColor(
                lightness = 0.2104542553f * l + 0.7936177850f * m - 0.0040720468f * s,
                a = 1.9779984951f * l - 2.4285922050f * m + 0.4505937099f * s,
                b = 0.0259040371f * l + 0.7827717662f * m - 0.8086757660f * s,
                alpha = color.alpha
            )
        }
    }
}

/**
 * kotlin.math.cbrt keeps the sign of negative inputs.
 */
private fun cbrt(value: Float): Float = kotlin.math.cbrt(value)

/**
 * Piecewise sRGB decoding: linear below the threshold, a 2.4 power above; 0.5 maps to about 0.214.
 */
private fun srgbToLinear(value: Float): Float {
    if (value <= 0.04045f) {
        return value / 12.92f
    }
    return ((value + 0.055f) / 1.055f).pow(2.4f)
}

/**
 * Inverse of srgbToLinear, so 0.214 encodes back to about 0.5.
 */
private fun linearToSrgb(value: Float): Float {
    if (value <= 0.0031308f) {
        return value * 12.92f
    }
    return value.pow(1f / 2.4f) * 1.055f - 0.055f
}

/**
 * Computes through Math.pow in double precision and rounds the result back to Float.
 */
private fun Float.pow(exponent: Float): Float = Math.pow(this.toDouble(), exponent.toDouble()).toFloat()

private operator fun Offset.times(scalar: Float): Offset = Offset(x * scalar, y * scalar)

/**
 * Not clamped: fraction 0 gives start, 1 gives end, and values outside 0..1 extrapolate.
 */
private fun lerp(start: Float, end: Float, fraction: Float): Float = start + (end - start) * fraction
