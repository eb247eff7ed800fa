/*
 * Reads a locally stored food image into bytes plus a MIME type, doing the file work on the IO
 * dispatcher. read parses the picture reference, accepts only the local-file variant, checks the
 * file's size before and after reading it, and takes the MIME type from imageMimeType, which works
 * from the file extension. Any failure other than cancellation or an existing
 * FoodImageReadException is wrapped in a FoodImageReadException that keeps the original cause.
 */
package com.cysarel.app.data.files

import com.cysarel.app.domain.meals.FoodImageBytes
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.FoodImageReadException
import com.cysarel.app.domain.meals.FoodImageReader
import com.cysarel.app.domain.meals.FoodImageReference

import java.io.File
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalFoodImageReader : FoodImageReader {
    override suspend fun read(pictureUrl: String): FoodImageBytes = withContext(Dispatchers.IO) {
        try {
            val reference = FoodImagePath.parse(pictureUrl)
            val path = (reference as? FoodImageReference.LocalFile)?.path
                ?: throw FoodImageReadException("Food image reference is not a local file.")
            // Canonicalizing resolves symlinks and ".." segments, so the checks below and the
            // extension lookup apply to the real target file.
            val file = File(path).canonicalFile
            require(file.isFile) { "Local food image does not exist." }
            require(file.length() in 1..MAX_IMAGE_BYTES) { "Local food image is empty or too large." }
            val bytes = file.readBytes()
            // The length was checked before reading, so the byte count is checked again in case
            // the file changed between the two steps.
            require(bytes.isNotEmpty() && bytes.size <= MAX_IMAGE_BYTES) {
                "Local food image changed while reading."
            }
            FoodImageBytes(bytes = bytes, mimeType = imageMimeType(file.name))
        } catch (error: FoodImageReadException) {
            throw error
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            throw FoodImageReadException("Local food image could not be read.", cause)
        }
    }

    /**
     * Example: "Meal.JPG" gives "jpg" and then image/jpeg. A name with no dot gives an empty
     * extension, so the platform guess is used, and any non-image guess or no guess falls back to
     * image/jpeg.
     */
    internal fun imageMimeType(fileName: String): String =
        when (fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "webp" -> "image/webp"
            "avif" -> "image/avif"
            else -> URLConnection.guessContentTypeFromName(fileName)
                ?.takeIf { it.startsWith("image/") }
                ?: "image/jpeg"
        }

    companion object {
        const val MAX_IMAGE_BYTES = 3_145_728
    }
}
