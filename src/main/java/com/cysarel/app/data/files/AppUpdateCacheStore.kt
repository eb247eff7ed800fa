/*
 * Defines the update cache: a hash-verified write fed by a chunk-pushing source, a lookup that
 * returns only a verified file, and removal of other releases' files.
 */
package com.cysarel.app.data.files

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import java.io.File

interface AppUpdateCacheStore {
    suspend fun writeVerified(
        release: AppUpdateReleaseDescriptor,
        source: suspend ((ByteArray, Int, Int) -> Unit) -> Unit
    ): AppUpdateCacheWriteOutcome

    fun cachedFile(release: AppUpdateReleaseDescriptor): File?

    fun clearStaleFiles(currentRelease: AppUpdateReleaseDescriptor)
}
