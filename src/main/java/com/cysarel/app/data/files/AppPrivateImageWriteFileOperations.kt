/*
 * File steps an image write relies on: a synced write, committing a temporary file, and deleting.
 */
package com.cysarel.app.data.files

import java.io.File
import java.io.IOException

interface AppPrivateImageWriteFileOperations {
    @Throws(IOException::class)
    fun writeAndSync(file: File, bytes: ByteArray)

    fun commit(temporaryFile: File, targetFile: File): Boolean

    fun delete(file: File): Boolean
}
