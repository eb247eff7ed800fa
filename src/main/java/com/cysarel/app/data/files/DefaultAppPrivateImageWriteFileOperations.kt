/*
 * Supplies the default file steps for storing an image: write the bytes and sync them to storage,
 * rename a temporary file onto its target, and delete a file.
 */
package com.cysarel.app.data.files

import java.io.File
import java.io.FileOutputStream

internal object DefaultAppPrivateImageWriteFileOperations : AppPrivateImageWriteFileOperations {
    override fun writeAndSync(file: File, bytes: ByteArray) {
        FileOutputStream(file).use { output ->
            output.write(bytes)
            output.fd.sync()
        }
    }

    /**
     * renameTo reports failure as false instead of throwing.
     */
    override fun commit(temporaryFile: File, targetFile: File): Boolean =
        temporaryFile.renameTo(targetFile)

    override fun delete(file: File): Boolean =
        file.delete()
}
