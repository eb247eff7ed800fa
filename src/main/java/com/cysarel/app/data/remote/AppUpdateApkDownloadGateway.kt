/*
 * Streams an update APK over HTTP on the IO dispatcher, passing each chunk to a caller's sink and
 * reporting cumulative progress. The release URI is rebuilt as an HttpUrl with its query kept. A
 * non-2xx response aborts before any bytes reach the sink. Failures other than cancellation
 * surface as AppUpdateApkDownloadGatewayException.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor

import java.net.URI
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request

class AppUpdateApkDownloadGateway(
    private val callFactory: Call.Factory,
) : AppUpdateApkDownloading {
    override suspend fun download(
        release: AppUpdateReleaseDescriptor,
        onProgress: (receivedBytes: Long, totalBytes: Long?) -> Unit,
        sink: (buffer: ByteArray, offset: Int, length: Int) -> Unit,
    ) = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url(release.apkUri.toHttpUrl())
                .header("Accept", "application/vnd.android.package-archive")
                .build()

            // The call blocks this IO thread, and use closes the response even when the sink or
            // progress callback throws.
            callFactory.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw AppUpdateApkDownloadGatewayException(
                        "App update APK download failed with HTTP ${response.code}.",
                    )
                }

                val responseBody = response.body
                // A negative content length means the size is unknown.
                val totalBytes = responseBody.contentLength().takeIf { it >= 0L }
                var receivedBytes = 0L

                responseBody.byteStream().use { input ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val byteCount = input.read(buffer)
                        if (byteCount < 0) break
                        // A zero-byte read carries no data, so it produces no sink call and no
                        // progress report.
                        if (byteCount == 0) continue

                        // The buffer is reused by the next read, so the sink must consume or copy
                        // the bytes before returning.
                        sink(buffer, 0, byteCount)
                        receivedBytes += byteCount
                        // Progress is cumulative: reads of 16384 and then 5000 bytes report 21384,
                        // with a null total when the size is unknown.
                        onProgress(receivedBytes, totalBytes)
                    }
                }
            }
        } catch (exception: AppUpdateApkDownloadGatewayException) {
            // Rethrown unchanged so the generic handler below does not wrap it a second time.
            throw exception
        } catch (exception: CancellationException) {
            // Cancellation must propagate unwrapped so that coroutine cancellation still works.
            throw exception
        } catch (exception: Exception) {
            throw AppUpdateApkDownloadGatewayException("App update APK could not be downloaded.", exception)
        }
    }

    /**
     * Unlike the configuration baseUrl helpers, this keeps the URI's raw query.
     */
    private fun URI.toHttpUrl(): HttpUrl =
        HttpUrl.Builder()
            .scheme(requireNotNull(scheme))
            .host(requireNotNull(host))
            .apply {
                if (port != -1) {
                    port(port)
                }
                encodedPath(rawPath.orEmpty().ifEmpty { "/" })
                rawQuery?.let(::encodedQuery)
            }
            .build()

    private companion object {
        // Each read, and therefore each sink call, handles at most 16 KiB.
        const val BUFFER_SIZE = 16 * 1024
    }
}
