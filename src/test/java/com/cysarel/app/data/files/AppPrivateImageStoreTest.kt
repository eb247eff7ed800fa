/*
 * Exercises the private image store and two image helpers under Robolectric. The jpeg helper
 * builds a real JPEG carrying an EXIF orientation and a capture time. Its bytes feed a write, read
 * and decode round trip, and they also feed the occurred-at resolver. The last test derives
 * FoodImageLocalAssetIdentity from a storage path without touching any file. The tests share no
 * state except the cache file that jpeg overwrites on each call.
 */
package com.cysarel.app.data.files

import android.content.Context
import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets Bitmap.createBitmap and compress produce real encoded pixels, so
 * decoded widths and heights can be measured.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppPrivateImageStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Encodes a blank bitmap at quality 90 and writes it to a fixed cache file, because
     * ExifInterface rewrites tags in a file rather than in a byte array. The tagged file is then
     * read back, so each call replaces the previous photo.jpg.
     */
    private fun jpeg(width: Int, height: Int, orientation: Int): ByteArray {
        val output = ByteArrayOutputStream()
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, output)
        val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(output.toByteArray()) }
        ExifInterface(file).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            // 08:30 at offset +01:00 is 07:30 UTC, which is the instant the resolver test expects
            // for EXIF-bearing bytes.
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:03:01 08:30:00")
            setAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL, "+01:00")
            saveAttributes()
        }
        return file.readBytes()
    }

    @Test
    fun aStoredPhotoReadsBackUprightByItsExifOrientation() = runBlocking {
        AppPrivateImageWriter(context).write(AppPrivateImageCollection.FoodImages, "meal_1", jpeg(40, 20, ExifInterface.ORIENTATION_ROTATE_90))
        val stored = AppPrivateImageReader(context).read(AppPrivateImageCollection.FoodImages, "meal_1")
        // The 40x20 source tagged ROTATE_90 must come back as 20 wide and 40 high, so the reader
        // and decoder path applies the EXIF rotation.
        val shown = DisplayImageDecoder().decode(stored.bytes, stored.mimeType, 100, 100)!!
        assertEquals(20, shown.width)
        assertEquals(40, shown.height)
    }

    @Test
    fun occurredAtPrefersExifThenPickerThenCaptureStart() {
        val started = Instant.parse("2026-03-02T10:00:00Z")
        val picked = Instant.parse("2026-03-01T12:00:00Z")
        val withExif = jpeg(4, 4, ExifInterface.ORIENTATION_NORMAL)
        assertEquals(Instant.parse("2026-03-01T07:30:00Z"), WorkspaceImageMetadata.resolveOccurredAt(withExif, started, picked))
        // Two arbitrary bytes carry no readable EXIF, so the resolver falls back to the picker
        // time; with picker null it falls back to the capture start.
        assertEquals(picked, WorkspaceImageMetadata.resolveOccurredAt(byteArrayOf(1, 2), started, picked))
        assertEquals(started, WorkspaceImageMetadata.resolveOccurredAt(byteArrayOf(1, 2), started, null))
    }

    @Test
    fun foodImageAssetIdentityFollowsTheStoragePath() {
        val identity = FoodImageLocalAssetIdentity("food_images", "owner/full_analysis/job-1_before.avif")
        // Checks only the key's shape, 64 lowercase hex characters, not a particular value.
        assertTrue(identity.key.matches(Regex("[a-f0-9]{64}")))
        assertEquals(AppPrivateImageFormat.Avif, identity.format)
        assertEquals("job-1_before", identity.legacyCanonicalKey)
        // The upper-case ".JPEG" extension still maps to Jpeg, while a stem without the
        // "job-1_before" form gives no legacy canonical key.
        assertEquals(AppPrivateImageFormat.Jpeg, FoodImageLocalAssetIdentity("food_images", "a/B.JPEG").format)
        assertEquals(null, FoodImageLocalAssetIdentity("food_images", "a/B.JPEG").legacyCanonicalKey)
    }
}
