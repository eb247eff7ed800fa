/*
 * Draws an animated, rotating rainbow border over composable content, with an optional glow behind
 * it. The size-dependent objects are built once in the drawWithCache block: the inset path, two
 * sweep gradients, a Matrix and a Paint. Each frame then rotates both gradients by the animated
 * angle and strokes the path on the native canvas after the content. The glow takes one of three
 * routes: a BitmapGaussianBlur helper, a blurred RenderNode on Android 12 and later, or stacked
 * translucent strokes as a fallback. The bitmap helper is remembered per context and closed when
 * it is replaced or leaves composition.
 */
package com.cysarel.app.shared.ui.borders

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.graphics.SweepGradient
import android.os.Build
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

fun Modifier.rainbowGradientBorder(
    shape: Shape,
    isVisible: Boolean = true,
    animationDurationMillis: Int = 15_000,
    animationEnabled: Boolean = true,
    glowEnabled: Boolean = true,
    strokeWidth: Dp = 6.dp,
    maskBlurRadius: Dp = 1.5.dp,
    glowLineWidth: Dp = 12.dp,
    glowBlurRadius: Dp = 6.dp,
    strokeOpacity: Float = 1f,
    glowOpacity: Float = 1f,
    glowImplementation: RainbowGlowImplementation = RainbowGlowImplementation.PlatformBlur,
    borderInset: Dp = 0.dp,
): Modifier = composed {
    val context = LocalContext.current
    // The blur helper exists only for the BitmapGaussian route with glow on. Otherwise it is null,
    // and the later prepare and draw calls on it do nothing.
    val blur = if (glowImplementation == RainbowGlowImplementation.BitmapGaussian && glowEnabled) {
        remember(context) { BitmapGaussianBlur(context) }
    } else {
        null
    }
    // Keyed on the helper, so a replaced or dropped helper is closed, for example when glowEnabled
    // turns false.
    DisposableEffect(blur) {
        onDispose { blur?.close() }
    }

    val transition = rememberInfiniteTransition(label = "rainbow gradient border")
    // Sweeps 0 to 360 degrees linearly and restarts. The duration is clamped to at least 1 ms, so
    // zero or negative input still gives a valid tween.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = animationDurationMillis.coerceAtLeast(1),
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Restart,
        ),
        label = "rainbow gradient border rotation",
    )

    // With animation off, the gradient stays fixed at its starting angle.
    val animatedDegrees = if (animationEnabled) rotation else 0f
    drawWithCache {
        val clampedStrokeOpacity = strokeOpacity.coerceIn(0f, 1f)
        // Glow opacity may reach 2 because it is scaled by 0.4 below: 1.5 gives alpha 0.6 and 2
        // gives 0.8. Stroke opacity is capped at 1.
        val clampedGlowOpacity = glowOpacity.coerceIn(0f, 2f)
        // The stroke is a bit fainter when a glow sits behind it: opacity 1 gives alpha 0.5 with
        // glow and 0.6 without.
        val strokeColors = rainbowColors(alpha = if (glowEnabled) 0.5f * clampedStrokeOpacity else 0.6f * clampedStrokeOpacity)
        val glowColors = rainbowColors(alpha = clampedGlowOpacity * 0.4f)
        val center = Offset(size.width / 2f, size.height / 2f)
        val strokePx = strokeWidth.toPx().coerceAtLeast(0f)
        val maskBlurPx = maskBlurRadius.toPx().coerceAtLeast(0f)
        // The glow line is never narrower than the stroke, so a 2px glow line with a 6px stroke
        // becomes 6px.
        val glowLinePx = glowLineWidth.toPx().coerceAtLeast(strokePx)
        val glowBlurPx = glowBlurRadius.toPx().coerceAtLeast(0f)
        val inset = borderInset.toPx().coerceAtLeast(0f)
        // The outline is built for the box shrunk by the inset on every side and then moved by the
        // inset. For a 100x60 box with inset 4, that is a 92x52 path at (4,4). A too-large inset
        // collapses it to zero.
        val pathSize = Size(
            width = (size.width - inset * 2f).coerceAtLeast(0f),
            height = (size.height - inset * 2f).coerceAtLeast(0f),
        )
        val borderPath = toAndroidPath(shape.createOutline(pathSize, layoutDirection, this))
            .apply { offset(inset, inset) }
        // Both gradients centre on the full drawing area. With null positions, the seven colours
        // are spaced evenly around the circle.
        val strokeShader = SweepGradient(center.x, center.y, strokeColors.map(Color::toArgb).toIntArray(), null)
        val glowShader = SweepGradient(center.x, center.y, glowColors.map(Color::toArgb).toIntArray(), null)
        val rotation = Matrix()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
        // The RenderNode is created only on Android 12 or later with a positive blur. It covers
        // the whole drawing area.
        val glowNode = if (
            glowImplementation == RainbowGlowImplementation.PlatformBlur &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            glowBlurPx > 0f
        ) {
            RenderNode("rainbow-gradient-border-glow").apply {
                setPosition(0, 0, size.width.toInt(), size.height.toInt())
                setRenderEffect(
                    RenderEffect.createBlurEffect(
                        glowBlurPx,
                        glowBlurPx,
                        Shader.TileMode.CLAMP,
                    ),
                )
            }
        } else {
            null
        }
        val bitmapGlowSource = if (
            glowImplementation == RainbowGlowImplementation.BitmapGaussian &&
            glowEnabled &&
            glowLinePx > 0f
        ) {
            // The padding is half the glow line plus three blur radii, rounded up: a 36px line
            // with an 18px blur gives 72.
            blur?.prepare(
                width = size.width.toInt().coerceAtLeast(1),
                height = size.height.toInt().coerceAtLeast(1),
                padding = ceil(glowLinePx / 2f + glowBlurPx * 3f).toInt(),
                blurRadius = glowBlurPx,
            )
        } else {
            null
        }

        onDrawWithContent {
            drawContent()
            // Content is always drawn first, so the border sits on top. Hiding the border or a
            // zero stroke also skips the glow.
            if (!isVisible || strokePx <= 0f) return@onDrawWithContent

            // The shaders are cached and shared, so each frame re-applies the rotation about the
            // centre to both.
            rotation.setRotate(animatedDegrees, center.x, center.y)
            strokeShader.setLocalMatrix(rotation)
            glowShader.setLocalMatrix(rotation)
            val canvas = drawContext.canvas.nativeCanvas

            if (glowEnabled && glowLinePx > 0f) {
                when (glowImplementation) {
                    RainbowGlowImplementation.BitmapGaussian -> {
                        // If preparation yielded nothing or the blur radius is zero, a sharp
                        // stroke at glow width is drawn instead.
                        if (bitmapGlowSource != null && glowBlurPx > 0f) {
                            blur?.draw(
                                resources = bitmapGlowSource,
                                shader = glowShader,
                                path = borderPath,
                                strokeWidth = glowLinePx,
                                destination = canvas,
                            )
                        } else {
                            drawBorder(paint, canvas, borderPath, glowShader, glowLinePx)
                        }
                    }

                    RainbowGlowImplementation.PlatformBlur -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && glowBlurPx > 0f) {
                            // This cannot be null, because these are the same conditions under
                            // which the node was created.
                            val node = requireNotNull(glowNode)
                            // The node is re-recorded every frame because the shader rotation
                            // changes. Alpha is reset to 255 since earlier drawBorder calls leave
                            // the shared paint with lower alpha.
                            val glowCanvas = node.beginRecording(size.width.toInt(), size.height.toInt())
                            paint.shader = glowShader
                            paint.strokeWidth = glowLinePx
                            paint.alpha = 255
                            glowCanvas.drawPath(borderPath, paint)
                            node.endRecording()
                            canvas.drawRenderNode(node)
                        } else {
                            // Without RenderEffect, blur is imitated by four strokes from widest
                            // and faintest to narrowest and strongest. With a 36px line and 18px
                            // blur, the widths are 68.4, 58.5, 49.5 and 41.4 at alpha 48, 72, 96
                            // and 128.
                            drawBorder(paint, canvas, borderPath, glowShader, glowLinePx + glowBlurPx * 1.8f, 48)
                            drawBorder(paint, canvas, borderPath, glowShader, glowLinePx + glowBlurPx * 1.25f, 72)
                            drawBorder(paint, canvas, borderPath, glowShader, glowLinePx + glowBlurPx * 0.75f, 96)
                            drawBorder(paint, canvas, borderPath, glowShader, glowLinePx + glowBlurPx * 0.3f, 128)
                        }
                    }
                }
            }

            // A faint, wider pass softens the main stroke's edge. An 18px stroke with a 4.5px mask
            // blur gives a 27px band at alpha 56.
            if (maskBlurPx > 0f) {
                drawBorder(paint, canvas, borderPath, strokeShader, strokePx + maskBlurPx * 2f, alpha = 56)
            }
            drawBorder(paint, canvas, borderPath, strokeShader, strokePx)
        }
    }
}

private fun drawBorder(
    paint: Paint,
    canvas: Canvas,
    path: Path,
    shader: SweepGradient,
    strokeWidth: Float,
    alpha: Int = 255,
) {
    // The paint is shared across every pass, so shader, width and alpha are all set each time. The
    // paint alpha scales the gradient's own colour alpha.
    paint.shader = shader
    paint.strokeWidth = strokeWidth
    paint.alpha = alpha
    canvas.drawPath(path, paint)
}

private fun toAndroidPath(outline: Outline): Path {
    // Rectangle and rounded outlines are built into new paths. A generic outline already carries
    // its path.
    val composePath = when (outline) {
        is Outline.Rectangle -> androidx.compose.ui.graphics.Path().apply { addRect(outline.rect) }
        is Outline.Rounded -> androidx.compose.ui.graphics.Path().apply { addRoundRect(outline.roundRect) }
        is Outline.Generic -> outline.path
    }
    // Only an Android-backed path exposes the platform Path the native canvas needs, so any other
    // kind is rejected.
    if (composePath !is AndroidPath) {
        throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
    }
    // Copy so that offsetting the result never mutates the outline's own path.
    return Path(composePath.internalPath)
}

/**
 * The last stop repeats the first, so the sweep meets itself without a visible seam at 360
 * degrees.
 */
private fun rainbowColors(alpha: Float): List<Color> = listOf(
    Color(0xFFFF4F9A),
    Color(0xFFFF9D42),
    Color(0xFFFFE14A),
    Color(0xFF67E6B2),
    Color(0xFF45D6FF),
    Color(0xFFB36BFF),
    Color(0xFFFF4F9A),
).map { it.copy(alpha = alpha) }
