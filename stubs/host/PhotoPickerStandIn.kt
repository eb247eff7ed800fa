// The host's part: a stand-in for the system photo picker, which Robolectric does not have. The app's
// PickVisualMedia request gets an answer at once: a photo the user "picked", a real JPEG image file
// (640x480, a plate on a table, drawn here) in the app's cache, handed back as its file Uri. A
// PickMultipleVisualMedia request gets three such photos (each with its own food on the plate, and other ones
// than the two picks before), or as many as the request allows if that is fewer.
// robolectric.properties registers the shadows. It is no gallery: the photos are made anew each time.
package stubs.host

import android.content.Context
import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

@Implements(ActivityResultContracts.PickVisualMedia::class, isInAndroidSdk = false)
class ShadowPickVisualMedia {
    @Implementation
    fun getSynchronousResult(context: Context, input: PickVisualMediaRequest): ActivityResultContract.SynchronousResult<Uri?> =
        ActivityResultContract.SynchronousResult(Uri.fromFile(pickedPhoto(context)))

    companion object {
        fun pickedPhoto(context: Context, index: Int = 0): File {
            val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply {
                color = Color(0x8D6E63)
                fillRect(0, 0, 640, 480)
                color = Color.WHITE
                fillOval(120, 40, 400, 400)
                color = listOf(Color(0xE64A19), Color(0x7CB342), Color(0xFBC02D))[index % 3]
                fillOval(220 - 40 * index, 140, 200, 200)
                dispose()
            }
            return File(context.cacheDir, if (index == 0) "picker/photo.jpg" else "picker/photo-$index.jpg").apply {
                parentFile?.mkdirs()
                ImageIO.write(image, "jpg", this)
            }
        }
    }
}

@Implements(ActivityResultContracts.PickMultipleVisualMedia::class, isInAndroidSdk = false)
class ShadowPickMultipleVisualMedia {
    @RealObject
    lateinit var contract: ActivityResultContracts.PickMultipleVisualMedia

    @Implementation
    fun getSynchronousResult(context: Context, input: PickVisualMediaRequest): ActivityResultContract.SynchronousResult<List<Uri>> {
        val maxItems = ReflectionHelpers.getField<Int>(contract, "maxItems")
        return ActivityResultContract.SynchronousResult(
            (0 until minOf(3, maxItems)).map { Uri.fromFile(ShadowPickVisualMedia.pickedPhoto(context, it + 3 * picks)) },
        ).also { picks = (picks + 1) % 3 }
    }

    companion object {
        /** A user picks other photos the next time: three picks in a row give nine distinct ones. */
        private var picks = 0
    }
}
