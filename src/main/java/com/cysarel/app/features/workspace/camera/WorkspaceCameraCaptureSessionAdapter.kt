/*
 * Takes one camera shot into a new file, labels it Captured or Failed, and passes that outcome on
 * to dispatchWorkspaceCameraCapture. Both the file factory and the shooting function are injected,
 * and create wires them to the app cache and InlineCameraController.capture.
 */
package com.cysarel.app.features.workspace.camera

import android.content.Context
import java.io.File
import java.time.Instant
import java.util.UUID

class WorkspaceCameraCaptureSessionAdapter(
    private val createSource: () -> File,
    private val capture: suspend (File) -> Boolean,
) {
    suspend fun capture(
        destination: WorkspaceCameraCaptureDestination,
        capturedAt: Instant,
        capturedWeightGrams: Double?,
        persistScaleCapture: suspend (WorkspaceCameraCaptureResult.Captured) -> Boolean,
    ): WorkspaceCameraCaptureDispatchOutcome {
        val source = createSource()
        val captured = capture(source)
        // A shot counts as captured only if the callback returns true and the file exists as a
        // regular file; otherwise the outcome is Failed and still carries the file path.
        val result = if (captured && source.isFile) {
            WorkspaceCameraCaptureResult.Captured(
                source = source,
                capturedAt = capturedAt,
                capturedWeightGrams = capturedWeightGrams,
            )
        } else {
            WorkspaceCameraCaptureResult.Failed(source = source)
        }
        return dispatchWorkspaceCameraCapture(
            result = result,
            destination = destination,
            persistScaleCapture = persistScaleCapture,
        )
    }

    companion object {
        /**
         * Each createSource call builds a new file under the cache folder workspace-captures,
         * named by a UUID with hyphens removed plus .jpg, and creates the folder first if it is
         * missing.
         */
        fun create(
            context: Context,
            controller: InlineCameraController,
        ): WorkspaceCameraCaptureSessionAdapter = WorkspaceCameraCaptureSessionAdapter(
            createSource = {
                File(
                    File(context.cacheDir, "workspace-captures"),
                    "${UUID.randomUUID().toString().replace("-", "")}.jpg"
                ).also { source -> source.parentFile?.mkdirs() }
            },
            capture = controller::capture,
        )
    }
}
