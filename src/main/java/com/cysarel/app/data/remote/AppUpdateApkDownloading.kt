/*
 * Contract for streaming an update APK into a sink; progress reporting defaults to a callback that
 * does nothing.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor

interface AppUpdateApkDownloading {
    suspend fun download(
        release: AppUpdateReleaseDescriptor,
        onProgress: (receivedBytes: Long, totalBytes: Long?) -> Unit = { _, _ -> },
        sink: (buffer: ByteArray, offset: Int, length: Int) -> Unit,
    )
}
