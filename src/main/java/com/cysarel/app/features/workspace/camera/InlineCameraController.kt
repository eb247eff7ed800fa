/*
 * Drives the device's back camera through CameraX for an inline preview and still captures,
 * reporting progress through the state and isCapturing flows. bind must run first. It records the
 * owner and preview view, sets Starting, fetches the camera provider within a timeout, binds a
 * preview and a minimum-latency capture use case, applies the initial zoom, and sets Running.
 * Failures map to Failed or Unavailable instead of being thrown. focusAt, capture and
 * updateTargetRotation quietly do nothing until a bind has succeeded. retry replays bind with the
 * remembered owner and view.
 */
package com.cysarel.app.features.workspace.camera

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.LifecycleOwner
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Owns the CameraX use cases of the inline workspace camera: the preview bound to the page's
 * lifecycle, tap focus, and still captures written to a file.
 */
class InlineCameraController(private val context: Context) {
    /**
     * The flow starts in Idle, which awaitReady treats as not yet finished.
     */
    private val mutableState = MutableStateFlow(InlineCameraState.Idle)
    val state: StateFlow<InlineCameraState> = mutableState.asStateFlow()

    private val mutableIsCapturing = MutableStateFlow(false)
    val isCapturing: StateFlow<Boolean> = mutableIsCapturing.asStateFlow()

    private var provider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var imageCapture: ImageCapture? = null
    /**
     * These are kept after unbind so that retry can bind again without the caller passing them
     * back in.
     */
    private var boundOwner: LifecycleOwner? = null
    private var boundPreview: PreviewView? = null

    suspend fun bind(lifecycleOwner: LifecycleOwner, previewView: PreviewView) {
        boundOwner = lifecycleOwner
        boundPreview = previewView
        mutableState.value = InlineCameraState.Starting
        try {
            // The timeout is given in milliseconds, so a setting of 3 seconds waits 3000 ms.
            val cameraProvider = withTimeout(InlineCameraDefaults.startupTimeoutSeconds * 1_000L) {
                ProcessCameraProvider.getInstance(context).await()
            }
            provider = cameraProvider
            val preview = Preview.Builder().build().also { it.surfaceProvider = previewView.surfaceProvider }
            val capture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            // Clearing everything first means a repeated bind replaces the earlier use cases
            // instead of adding to them.
            cameraProvider.unbindAll()
            val bound = cameraProvider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_BACK_CAMERA,
                preview,
                capture,
            )
            // If the camera has not yet reported a zoom state, the initial zoom is skipped.
            // Otherwise the initial zoom is clamped into the device's min–max range before it is
            // applied.
            bound.cameraInfo.zoomState.value?.let { zoom ->
                bound.cameraControl.setZoomRatio(
                    InlineCameraDefaults.clampZoomRatio(
                        InlineCameraDefaults.initialZoomRatio,
                        zoom.minZoomRatio,
                        zoom.maxZoomRatio,
                    ),
                )
            }
            // Assigned only after binding succeeds, so a failed bind leaves focus and capture as
            // no-ops.
            camera = bound
            imageCapture = capture
            mutableState.value = InlineCameraState.Running
        } catch (error: TimeoutCancellationException) {
            // TimeoutCancellationException is a subclass of CancellationException, so it must be
            // caught before the rethrow below. That order turns a startup timeout into Failed
            // while real cancellation still propagates.
            mutableState.value = InlineCameraState.Failed
        } catch (error: CancellationException) {
            throw error
        } catch (error: IllegalArgumentException) {
            // CameraX rejects the selector when the device has no back camera.
            mutableState.value = InlineCameraState.Unavailable
        } catch (error: Exception) {
            mutableState.value = InlineCameraState.Failed
        }
    }

    fun unbind() {
        // Drops the use cases but keeps the provider and the remembered owner and view.
        provider?.unbindAll()
        camera = null
        imageCapture = null
        mutableState.value = InlineCameraState.Idle
    }

    fun markUnauthorized() {
        mutableState.value = InlineCameraState.Unauthorized
    }

    /** Returns once the camera has started or given up, or after the startup timeout. */
    suspend fun awaitReady() {
        // On timeout this returns without throwing, so callers must read state to learn what
        // happened. Calling it before bind waits, because Idle does not count as ready.
        withTimeoutOrNull(InlineCameraDefaults.startupTimeoutSeconds * 1_000L) {
            state.first { it != InlineCameraState.Idle && it != InlineCameraState.Starting }
        }
    }

    suspend fun retry() {
        // Does nothing if bind was never called.
        val owner = boundOwner ?: return
        val previewView = boundPreview ?: return
        unbind()
        bind(owner, previewView)
    }

    fun updateTargetRotation(rotation: Int) {
        imageCapture?.targetRotation = rotation
    }

    fun focusAt(previewView: PreviewView, offset: Offset) {
        val boundCamera = camera ?: return
        // The offset is in the PreviewView's own pixel coordinates, which the factory maps to a
        // sensor metering point.
        val point = previewView.meteringPointFactory.createPoint(offset.x, offset.y)
        boundCamera.cameraControl.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
    }

    /** Writes one still to [file]; false when no camera is bound, the capture fails or times out. */
    suspend fun capture(file: File): Boolean {
        val capture = imageCapture ?: return false
        // The flag stays true for the whole capture. The finally block resets it on success,
        // failure, timeout or cancellation.
        mutableIsCapturing.value = true
        return try {
            // A timeout cancels the suspended wait and yields null, which is turned into false. A
            // callback that arrives afterwards resumes a cancelled continuation, and that resume
            // is ignored.
            withTimeoutOrNull(InlineCameraDefaults.captureTimeoutSeconds * 1_000L) {
                suspendCancellableCoroutine { continuation ->
                    capture.takePicture(
                        ImageCapture.OutputFileOptions.Builder(file).build(),
                        DirectExecutor,
                        object : ImageCapture.OnImageSavedCallback {
                            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                                continuation.resume(true)
                            }

                            override fun onError(exception: ImageCaptureException) {
                                continuation.resume(false)
                            }
                        },
                    )
                }
            } ?: false
        } finally {
            mutableIsCapturing.value = false
        }
    }
}
