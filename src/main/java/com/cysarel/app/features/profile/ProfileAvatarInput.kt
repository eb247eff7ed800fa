/*
 * Manages the temporary files behind avatar selection in a profile-avatar folder under the cache
 * directory. A picked image is copied into a uniquely named private source file, which can be
 * decoded for a preview. A separate uniquely named JPEG file receives the crop output and is
 * shared as a FileProvider URI. Callers delete the files they own when done.
 */
package com.cysarel.app.features.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal object ProfileAvatarInput {
    const val fileProviderAuthority = "com.cysarel.app.diagnostics.fileprovider"

    fun copyToPrivateSource(context: Context, uri: Uri): File {
        val directory = File(context.cacheDir, "profile-avatar").apply { mkdirs() }
        val file = File(directory, "source-${UUID.randomUUID()}.image")
        // On any failure, including an unopenable or empty source, the partial file is removed
        // before the error is rethrown.
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            } ?: throw IllegalArgumentException("The selected avatar could not be opened.")
            require(file.isFile && file.length() > 0L) { "The selected avatar is empty." }
            return file
        } catch (error: Throwable) {
            file.delete()
            throw error
        }
    }

    /**
     * Returns null instead of throwing when the file is missing, empty or cannot be decoded.
     */
    fun decodePreview(file: File): Bitmap? =
        runCatching {
            if (file.isFile && file.length() > 0L) BitmapFactory.decodeFile(file.path) else null
        }.getOrNull()

    fun createCropOutput(context: Context): File =
        File(context.cacheDir, "profile-avatar/crop-${UUID.randomUUID()}.jpg").apply {
            parentFile?.mkdirs()
        }

    fun uriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, fileProviderAuthority, file)

    fun deleteOwned(vararg files: File?) {
        files.filterNotNull().forEach { it.delete() }
    }
}
