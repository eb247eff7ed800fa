// The host's part: a stand-in for the system photo picker, which Robolectric does not have. The app's
// PickVisualMedia request gets an answer at once: a photo the user "picked", a real JPEG image file
// (640x480, a plate on a table, drawn here) in the app's cache, handed back as its file Uri.
// robolectric.properties registers the shadow. It is no gallery: there is one photo, made anew each time.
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

@Implements(ActivityResultContracts.PickVisualMedia::class, isInAndroidSdk = false)
class ShadowPickVisualMedia {
    @Implementation
    fun getSynchronousResult(context: Context, input: PickVisualMediaRequest): ActivityResultContract.SynchronousResult<Uri?> =
        ActivityResultContract.SynchronousResult(Uri.fromFile(pickedPhoto(context)))

    companion object {
        fun pickedPhoto(context: Context): File {
            val image = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply {
                color = Color(0x8D6E63)
                fillRect(0, 0, 640, 480)
                color = Color.WHITE
                fillOval(120, 40, 400, 400)
                color = Color(0xE64A19)
                fillOval(220, 140, 200, 200)
                dispose()
            }
            return File(context.cacheDir, "picker/photo.jpg").apply {
                parentFile?.mkdirs()
                ImageIO.write(image, "jpg", this)
            }
        }
    }
}
