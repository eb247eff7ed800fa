// The host's part: a stand-in for the device's graphics driver as the image cropper asks it. Before it decodes
// a photo, the crop screen asks EGL for the largest texture the GPU takes; Robolectric has no EGL (its classes
// load outside the sandbox, where their native code is missing), so that query ends in an Error and the crop
// screen never shows the photo. Through a custom shadow the cropper's query answers 2048 px, the least any
// device gives and the cropper's own figure when EGL reports no larger one. robolectric.properties registers it.
package stubs.host

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
class ShadowCropperBitmapUtils {
    @Implementation
    fun getMaxTextureSize(): Int = 2048
}
