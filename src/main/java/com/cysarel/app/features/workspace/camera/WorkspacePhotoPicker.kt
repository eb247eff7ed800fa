/*
 * Helpers for photos chosen from the system picker: trimming the selection, reading when each
 * image was taken, and copying an image's bytes into a uniquely named cache file so later steps
 * work on a local copy.
 */
package com.cysarel.app.features.workspace.camera

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.time.Instant
import java.util.UUID

object WorkspacePhotoPicker {
    const val maxSelection: Int = 12
    const val requiresBroadMediaPermission: Boolean = false

    /**
     * Repeated URIs are dropped before the cap is applied, keeping the order they were first seen
     * in; 15 picks with 2 duplicates give 13 unique URIs, of which the first 12 are kept.
     */
    fun normalizeSelection(uris: List<Uri>): List<Uri> = uris.distinct().take(maxSelection)

    fun assetCreationAt(context: Context, uri: Uri): Instant? =
        runCatching {
            context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.Media.DATE_TAKEN),
                null,
                null,
                null
            )?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                // A missing column, an empty cursor or a null value each yield null, and so does
                // any query failure, because runCatching catches it.
                if (index < 0 || !cursor.moveToFirst() || cursor.isNull(index)) return@use null
                // DATE_TAKEN is read as epoch milliseconds, and zero or negative values are
                // treated as unknown.
                cursor.getLong(index).takeIf { it > 0L }?.let(Instant::ofEpochMilli)
            }
        }.getOrNull()

    fun copyToPrivateSource(context: Context, uri: Uri): File {
        val directory = java.io.File(context.cacheDir, "workspace-picker").apply { mkdirs() }
        val file = java.io.File(directory, "${UUID.randomUUID().toString().replace("-", "")}.jpg")
        try {
            val input = context.contentResolver.openInputStream(uri)
                ?: throw IllegalArgumentException("The selected photo could not be opened.")
            input.use { source ->
                file.outputStream().use { output -> source.copyTo(output) }
            }
            // An empty copy is rejected as well. This exception, like any error that is not
            // already an import exception, is wrapped below and the partial file is removed.
            if (!file.isFile || file.length() <= 0L) {
                throw IllegalArgumentException("The selected photo is empty.")
            }
            return file
        } catch (exception: WorkspacePhotoPickerImportException) {
            file.delete()
            throw exception
        } catch (throwable: Throwable) {
            file.delete()
            throw WorkspacePhotoPickerImportException(
                "The selected photo could not be imported. Please choose another photo.",
                throwable
            )
        }
    }
}
