/*
 * Shows a square camera preview in the workspace that can be dragged closed into a narrowing,
 * rounder strip. It drives an InlineCameraController through bind, unbind, focus and retry calls
 * based on Compose state. The preview is bound only while permission is granted, the device is
 * portrait and the view is expanded. Collapse is one number from 0 (open) to 1 (closed), read from
 * a drag-driven value while the handle is held or settling and from an Animatable that follows
 * isCollapsed otherwise. The value shown is reported to the caller after every composition.
 */
package com.cysarel.app.features.workspace.camera

import android.content.res.Configuration
import android.view.Gravity
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import racra.compose.smooth_corner_rect_library.AbsoluteSmoothCornerShape

/**
 * The caller owns the collapsed flag. This composable only asks for a collapse through
 * onCollapseRequested and animates toward whatever isCollapsed says.
 */
@Composable
fun InlineCameraPreview(
    controller: InlineCameraController,
    permissionGranted: Boolean,
    modifier: Modifier = Modifier,
    isCollapsed: Boolean = false,
    onCollapseRequested: () -> Unit = {},
    onCollapseProgressChanged: (Float) -> Unit = {},
    overlay: @Composable BoxScope.() -> Unit = {},
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val density = LocalDensity.current
    // One PreviewView is kept per context, so the view handed to controller.bind is the same one
    // AndroidView places on screen. A new context builds a fresh view.
    val previewView = remember(context) {
        PreviewView(context).apply {
            scaleType = PreviewView.ScaleType.FILL_CENTER
            implementationMode = PreviewView.ImplementationMode.PERFORMANCE
            foregroundGravity = Gravity.CENTER
        }
    }
    val state by controller.state.collectAsState()
    val isCapturing by controller.isCapturing.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    var focusPoint by remember { mutableStateOf<Offset?>(null) }
    var focusIndicatorVisible by remember { mutableStateOf(false) }

    // Reruns whenever the lifecycle owner, permission, orientation or collapsed flag changes.
    // Without permission it unbinds before marking unauthorized; in landscape or when collapsed it
    // only unbinds; otherwise it binds. runCatching keeps a throw from bind inside the effect, and
    // nothing here reports it.
    LaunchedEffect(lifecycleOwner, permissionGranted, isPortrait, isCollapsed) {
        if (!permissionGranted) {
            controller.unbind()
            controller.markUnauthorized()
            return@LaunchedEffect
        }
        if (!isPortrait || isCollapsed) {
            controller.unbind()
            return@LaunchedEffect
        }
        runCatching { controller.bind(lifecycleOwner, previewView) }
    }

    // Keyed on Unit, so it runs once and unbinds only when the preview leaves composition.
    // Cancelling the effect above does not unbind.
    DisposableEffect(Unit) {
        onDispose { controller.unbind() }
    }

    // A new tap changes focusPoint and restarts this timer. The indicator hides after 700 ms, and
    // the point is cleared 220 ms later, after FocusIndicator's 200 ms fade has ended. Clearing it
    // earlier would cut the fade short, because the Canvas draws nothing once the point is null.
    LaunchedEffect(focusPoint) {
        if (focusPoint == null) return@LaunchedEffect

        delay(700)
        focusIndicatorVisible = false
        delay(220)
        focusPoint = null
    }

    // The gesture handlers and the settle coroutine outlive a recomposition. Reading the callbacks
    // through these holders means they always call the latest lambdas without restarting the
    // gesture detector.
    val currentOnCollapseRequested by rememberUpdatedState(onCollapseRequested)
    val currentOnCollapseProgressChanged by rememberUpdatedState(onCollapseProgressChanged)

    // collapseProgress is the resting value and dragProgress the finger value. Both start from
    // isCollapsed only on first composition; later changes to isCollapsed go through the effect
    // below.
    val collapseProgress = remember { Animatable(if (isCollapsed) 1f else 0f) }
    var isDraggingHandle by remember { mutableStateOf(false) }
    var isSettlingHandle by remember { mutableStateOf(false) }
    var dragProgress by remember { mutableFloatStateOf(if (isCollapsed) 1f else 0f) }
    var useSpring by remember { mutableStateOf(false) }
    var settleAnimationJob by remember { mutableStateOf<Job?>(null) }
    // While the finger is down, useSpring is false and the 0 ms tween makes the animated value
    // jump straight to dragProgress so it tracks the finger. After release, the jump to 0 or 1
    // springs instead.
    val dragAnimationSpec: FiniteAnimationSpec<Float> = if (useSpring) {
        spring(dampingRatio = 0.82f, stiffness = 360f)
    } else {
        tween(durationMillis = 0)
    }

    val animatedDragProgress by animateFloatAsState(
        dragProgress,
        dragAnimationSpec,
        label = "inline_camera_drag_progress"
    )
    // Neither value is shown alone: the drag value is used during a drag or settle, and the
    // Animatable at all other times.
    val visualCollapseProgress = if (isDraggingHandle || isSettlingHandle) animatedDragProgress else collapseProgress.value

    // Runs after every committed composition, so the caller sees each frame's value. The clamp
    // keeps the reported number in 0..1.
    SideEffect { currentOnCollapseProgressChanged(visualCollapseProgress.coerceIn(0f, 1f)) }

    // Skipped while a gesture owns the progress. When reopening, it first suspends on
    // controller.awaitReady(); collapsing animates at once.
    LaunchedEffect(isCollapsed) {
        if (isDraggingHandle || isSettlingHandle) return@LaunchedEffect
        val targetProgress = if (isCollapsed) 1f else 0f
        if (collapseProgress.value == targetProgress) return@LaunchedEffect
        if (!isCollapsed) controller.awaitReady()
        collapseProgress.animateTo(targetProgress, animationSpec = spring(dampingRatio = 0.86f, stiffness = 300f))
        isSettlingHandle = false
    }

    BoxWithConstraints(
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The available width in pixels sets both the square's full height and the drag scale.
        val previewWidth = with(density) { maxWidth.toPx() }
        val progress = visualCollapseProgress
        // The radius grows linearly from 22 dp when open to 66 dp when closed. For example,
        // progress 0.5 gives 22 × 2 = 44 dp.
        val previewCornerRadius = 22.dp * (2f * progress + 1f)
        // Content stays fully opaque until progress 0.30, then fades linearly to gone at 1. For
        // example, 0.65 gives (0.65 − 0.30) / 0.70 = 0.5.
        val contentFadeProgress = ((progress - 0.30f) / 0.70f).coerceIn(0f, 1f)
        // The height shrinks from the full width (a square) to 0. For example, a width of 300 px
        // at progress 0.25 gives 225 px.
        val previewHeight = with(density) {
            ((1f - progress) * previewWidth).toDp()
        }

        // The clipping frame narrows to 10% of the width at progress 1 (1 − 0.9) and crops the
        // full-size content inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth(1f - 0.9f * progress)
                .height(previewHeight)
                .clip(
                    AbsoluteSmoothCornerShape(
                        cornerRadiusTL = previewCornerRadius,
                        smoothnessAsPercentBR = 60,
                        cornerRadiusTR = previewCornerRadius,
                        smoothnessAsPercentBL = 60,
                        cornerRadiusBR = previewCornerRadius,
                        smoothnessAsPercentTL = 60,
                        cornerRadiusBL = previewCornerRadius,
                        smoothnessAsPercentTR = 60
                    )
                )
                .background(Color.Black),
            contentAlignment = Alignment.TopCenter,
        ) {
            // requiredWidth and requiredHeight ignore the narrower parent, so the camera content
            // stays a full square centered at the top and is cropped rather than re-laid out as
            // the frame shrinks.
            Box(
                modifier = Modifier
                    .requiredWidth(this@BoxWithConstraints.maxWidth)
                    .requiredHeight(this@BoxWithConstraints.maxWidth),
                contentAlignment = Alignment.TopStart,
            ) {
                // Matches the visible height, so the status messages, spinner and overlay center
                // in the part still showing.
                Box(
                    modifier = Modifier.fillMaxWidth().height(previewHeight).graphicsLayer { alpha = 1f - contentFadeProgress },
                    contentAlignment = Alignment.TopStart,
                ) {
                    if (permissionGranted && isPortrait) {
                        // AndroidView reuses the remembered view. On each update the display
                        // rotation goes to the controller; before the view is attached, display is
                        // null and the call is skipped.
                        AndroidView(
                            factory = { previewView },
                            modifier = Modifier.fillMaxSize(),
                            update = { updatedPreview ->
                                updatedPreview.display?.rotation?.let(controller::updateTargetRotation)
                            },
                        )
                        // This tap layer fills the same box as the PreviewView, so tap offsets are
                        // in the view's pixel coordinates when passed to focusAt.
                        Box(
                            modifier = Modifier.fillMaxSize().pointerInput(previewView) {
                                detectTapGestures { offset ->
                                    focusPoint = offset
                                    focusIndicatorVisible = true
                                    controller.focusAt(previewView, offset)
                                }
                            },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            FocusIndicator(
                                point = focusPoint,
                                visible = focusIndicatorVisible,
                                modifier = Modifier.fillMaxSize(),
                            )
                        }

                        // The spinner shows while the camera is starting or while a capture is in
                        // progress.
                        if (state == InlineCameraState.Starting || isCapturing) {
                            InlineCameraProgressIndicator()
                        }
                        if (state == InlineCameraState.Failed || state == InlineCameraState.Unavailable) {
                            // retry is launched in the composition scope, so it is cancelled if
                            // the preview leaves composition.
                            ColumnCameraError(onRetry = { coroutineScope.launch { controller.retry() } })
                        }
                    } else if (!permissionGranted) {
                        // Shown instead of the camera whenever permission is missing, whatever the
                        // orientation.
                        InlineCameraStatusMessage(
                            title = "Camera access required",
                            supportingText = "Allow camera access to use Workspace.",
                        )
                    } else {
                        InlineCameraStatusMessage(
                            title = "Portrait mode required",
                            supportingText = "Rotate your device to use the camera.",
                        )
                    }
                    // The overlay is drawn last, above the preview and messages, in every branch.
                    overlay()
                }

                // A 128×24 dp grab zone at the top center of the full square. It is keyed on
                // previewWidth, so a width change restarts the detector with the new scale.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .width(128.dp)
                        .height(24.dp)
                        .pointerInput(previewWidth) {
                            detectVerticalDragGestures(
                                onDragStart = {
                                    settleAnimationJob?.cancel()
                                    useSpring = false
                                    dragProgress = collapseProgress.value
                                    isDraggingHandle = true
                                },
                                onVerticalDrag = { change, amount ->
                                    change.consume()
                                    // Dragging up collapses the preview.
                                    dragProgress = (dragProgress - amount / previewWidth).coerceIn(0f, 1f)
                                },
                                onDragEnd = {
                                    val targetProgress = if (dragProgress >= 0.5f) 1f else 0f
                                    isDraggingHandle = false
                                    isSettlingHandle = true
                                    useSpring = true
                                    dragProgress = targetProgress
                                    settleAnimationJob = coroutineScope.launch {
                                        // The caller is asked to collapse before the animation
                                        // starts. Reopening by drag sends no request.
                                        if (targetProgress == 1f) currentOnCollapseRequested()
                                        // This uses the same spring as the drag visual. When
                                        // settling ends and the display switches back to
                                        // collapseProgress, both values are at the same target.
                                        collapseProgress.animateTo(
                                            targetProgress,
                                            animationSpec = spring(dampingRatio = 0.82f, stiffness = 360f),
                                        )
                                        // Clearing this returns the display to collapseProgress. A
                                        // drag that starts before this point cancels the job, so
                                        // the flag is then set again by onDragStart.
                                        isSettlingHandle = false
                                    }
                                },
                                onDragCancel = {
                                    isDraggingHandle = false
                                    useSpring = true
                                    dragProgress = collapseProgress.value
                                },
                            )
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    // The grip pill moves down by half of width × progress. For example, with a
                    // width of 300 px it sits 150 px lower when fully collapsed.
                    Box(
                        modifier = Modifier
                            .offset(y = with(density) { (previewWidth * progress * 0.50f).toDp() })
                            .width(44.dp)
                            .height(5.dp)
                            .background(Color.White.copy(alpha = 0.72f), CalbankShapes.continuousCapsule),
                    )
                }
            }
        }
    }
}

/**
 * Fades in and shrinks from 1.5× to 1× over 200 ms when shown, and reverses when hidden. It draws
 * nothing at all once the point is null.
 */
@Composable
private fun FocusIndicator(point: Offset?, visible: Boolean, modifier: Modifier = Modifier) {
    val alpha by animateFloatAsState(
        targetValue = if (point != null && visible) 1f else 0f,
        animationSpec = tween(durationMillis = 200),
        label = "focus-indicator-alpha",
    )
    val scale by animateFloatAsState(
        targetValue = if (point != null && visible) 1f else 1.5f,
        animationSpec = tween(durationMillis = 200),
        label = "focus-indicator-scale",
    )
    Canvas(modifier = modifier) {
        val active = point ?: return@Canvas
        val radius = 32.dp.toPx()
        val arm = 4.dp.toPx()
        val stroke = 1.dp.toPx()
        // Opacity is capped at 0.75 even when fully shown.
        val color = Color.Yellow.copy(alpha = alpha * 0.75f)
        // Scaling pivots on the tap point, so the shape grows out of and shrinks into that spot.
        // It draws a 64 dp square outline, four 4 dp ticks pointing inward from each edge's
        // midpoint, and a 3 dp dot at the center.
        withTransform({ scale(scale, scale, pivot = active) }) {
            drawRect(
                color = color,
                topLeft = active - Offset(radius, radius),
                size = Size(radius * 2f, radius * 2f),
                style = Stroke(width = stroke),
            )
            drawLine(color, start = Offset(active.x, active.y - radius), end = Offset(active.x, active.y - radius + arm), strokeWidth = stroke)
            drawLine(color, start = Offset(active.x, active.y + radius), end = Offset(active.x, active.y + radius - arm), strokeWidth = stroke)
            drawLine(color, start = Offset(active.x - radius, active.y), end = Offset(active.x - radius + arm, active.y), strokeWidth = stroke)
            drawLine(color, start = Offset(active.x + radius, active.y), end = Offset(active.x + radius - arm, active.y), strokeWidth = stroke)
            drawCircle(color = color, radius = 3.dp.toPx() / 2f, center = active)
        }
    }
}

/**
 * A fixed 36 dp spinner centered in the enclosing box.
 */
@Composable
private fun BoxScope.InlineCameraProgressIndicator() {
    CircularProgressIndicator(
        modifier = Modifier.align(Alignment.Center).size(36.dp),
        color = Color.White.copy(alpha = 0.72f),
        strokeWidth = 3.dp,
    )
}

/**
 * A centered title, plus a dimmer smaller line only when supportingText is not null.
 */
@Composable
private fun BoxScope.InlineCameraStatusMessage(
    title: String,
    supportingText: String? = null,
) {
    Column(
        modifier = Modifier.align(Alignment.Center).padding(horizontal = 40.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = Color.White.copy(alpha = 0.92f), style = CalbankTypeScale.headline.style, textAlign = TextAlign.Center)
        if (supportingText != null) Text(supportingText, color = Color.White.copy(alpha = 0.68f), style = CalbankTypeScale.footnote.style, textAlign = TextAlign.Center)
    }
}

/**
 * A centered message with a single button that calls onRetry.
 */
@Composable
private fun BoxScope.ColumnCameraError(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.align(Alignment.Center).padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Camera needs restart", color = Color.White.copy(alpha = 0.92f), style = CalbankTypeScale.headline.style, textAlign = TextAlign.Center)
        Button(onClick = onRetry) { Text("Try Again") }
    }
}

// Resumes on the thread that completes the future.
internal suspend fun <T> ListenableFuture<T>.await(): T = suspendCoroutine { continuation ->
    addListener({ continuation.resumeWith(runCatching { get() }) }, Executor { it.run() })
}
