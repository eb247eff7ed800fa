// The host's part: a stand-in for the device's camera, which Robolectric does not have (CameraX finds none).
// Through custom shadows, ProcessCameraProvider.getInstance answers at once, and bindToLifecycle binds the
// use cases to one back camera: its zoom runs from 1x to 4x, a focus and metering succeeds at once. A bound
// ImageCapture's takePicture writes a real JPEG image file (a plate on a table, drawn here, upright for the
// capture's target rotation; the food on it moves a little from one capture to the next, so no two are the
// same picture) to the requested file and reports it saved. robolectric.properties registers the
// shadows. It is no camera: there are no preview frames, and only the calls the app makes are answered.
package stubs.host

import android.content.Context
import android.net.Uri
import android.view.Surface
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/** The one camera the device has: a back camera. Only the members the app calls are answered. */
class StandInBackCamera : Camera, CameraInfo, CameraControl, ZoomState {
    private var zoom = 1f
    private val zoomState = MutableLiveData<ZoomState>(this)

    override fun getCameraControl(): CameraControl = this
    override fun getCameraInfo(): CameraInfo = this
    override fun getZoomState(): LiveData<ZoomState> = zoomState
    override fun getZoomRatio(): Float = zoom
    override fun getMinZoomRatio(): Float = 1f
    override fun getMaxZoomRatio(): Float = 4f
    override fun getLinearZoom(): Float = (zoom - minZoomRatio) / (maxZoomRatio - minZoomRatio)

    override fun setZoomRatio(ratio: Float): ListenableFuture<Void?> {
        if (ratio !in minZoomRatio..maxZoomRatio) return Futures.immediateFailedFuture(IllegalArgumentException("Zoom ratio $ratio is out of range"))
        zoom = ratio
        return Futures.immediateVoidFuture()
    }

    override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
        Futures.immediateFuture(FocusMeteringResult.create(true))

    override fun getExtendedConfig() = unanswered()
    override fun getSensorRotationDegrees() = unanswered()
    override fun getSensorRotationDegrees(relativeRotation: Int) = unanswered()
    override fun hasFlashUnit() = unanswered()
    override fun getTorchState() = unanswered()
    override fun getExposureState() = unanswered()
    override fun getCameraState() = unanswered()
    override fun getImplementationType() = unanswered()
    override fun getCameraSelector() = unanswered()
    override fun enableTorch(torch: Boolean) = unanswered()
    override fun cancelFocusAndMetering() = unanswered()
    override fun setLinearZoom(linearZoom: Float) = unanswered()
    override fun setExposureCompensationIndex(value: Int) = unanswered()

    private fun unanswered(): Nothing = throw UnsupportedOperationException("The camera stand-in does not answer this call")
}

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowProcessCameraProviderCompanion {
    /** The process's provider, as CameraX hands it on, initialised at once. */
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
        Futures.immediateFuture(ReflectionHelpers.getStaticField(ProcessCameraProvider::class.java, "sAppInstance"))
}

@Implements(ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {
    @Implementation
    fun unbindAll() = bound.clear()

    @Implementation
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        val facing = cameraSelector.lensFacing
        require(facing == null || facing == CameraSelector.LENS_FACING_BACK) { "No available camera can be found" }
        bound += useCases
        return camera
    }

    companion object {
        private val camera = StandInBackCamera()
        internal val bound: MutableSet<UseCase> = Collections.newSetFromMap(WeakHashMap())
    }
}

@Implements(ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {
    @RealObject
    lateinit var capture: ImageCapture

    /** Writes the still to the options' file; a capture that no camera binds fails as CameraX's does. */
    @Implementation
    fun takePicture(options: ImageCapture.OutputFileOptions, executor: Executor, callback: ImageCapture.OnImageSavedCallback) {
        if (capture !in ShadowProcessCameraProvider.bound) {
            executor.execute { callback.onError(ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)) }
            return
        }
        val file = requireNotNull(options.file) { "The camera stand-in writes files only" }
        val portrait = capture.targetRotation == Surface.ROTATION_0 || capture.targetRotation == Surface.ROTATION_180
        val (width, height) = if (portrait) 480 to 640 else 640 to 480
        val shift = (captures++ % 8) * 10
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(0x6D4C41)
            fillRect(0, 0, width, height)
            color = Color.WHITE
            fillOval(width / 2 - 200, height / 2 - 200, 400, 400)
            color = Color(0x7CB342)
            fillOval(width / 2 - 120, height / 2 - 90, 140, 140)
            color = Color(0xFBC02D)
            fillOval(width / 2 - 10, height / 2 - 40 + shift, 130, 130)
            dispose()
        }
        file.parentFile?.mkdirs()
        ImageIO.write(image, "jpg", file)
        executor.execute { callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file))) }
    }

    companion object {
        private var captures = 0
    }
}
