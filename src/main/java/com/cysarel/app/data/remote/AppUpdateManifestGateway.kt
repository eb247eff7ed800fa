/*
 * Fetches the update manifest over HTTP and decodes it into a release descriptor. The constructor
 * checks the manifest URI once. fetch converts that URI to an OkHttp URL, requests JSON and passes
 * a successful body to AppUpdateManifestDecoder. Other failures reach callers as
 * AppUpdateManifestGatewayException.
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

class AppUpdateManifestGateway(
    private val manifestUri: URI,
    private val callFactory: Call.Factory
) : AppUpdateReleaseFetching {
    init {
        // A URL that is not https passes only when its host is in the loopback set.
        require(manifestUri.scheme == "https" || manifestUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]")) {
            "App update manifest URL must use HTTPS unless it is on this machine."
        }
        require(!manifestUri.host.isNullOrBlank()) {
            "App update manifest URL must include a host."
        }
        require(manifestUri.userInfo == null && manifestUri.fragment == null) {
            "App update manifest URL must not include user info or a fragment."
        }
    }

    override suspend fun fetch(): AppUpdateReleaseDescriptor {
        // execute() blocks the calling thread, so the call runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(toHttpUrl(manifestUri))
                    .header("Accept", "application/json")
                    .build()

                // use closes the response even when decoding throws; isSuccessful is false for any
                // code outside 200..299.
                callFactory.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw AppUpdateManifestGatewayException(
                            "App update manifest request failed with HTTP ${response.code}.",
                        )
                    }

                    AppUpdateManifestDecoder.decode(response.body.string())
                }
            } catch (expected: AppUpdateManifestGatewayException) {
                throw expected
            } catch (expected: CancellationException) {
                throw expected
            } catch (cause: Exception) {
                throw AppUpdateManifestGatewayException(
                    message = "App update manifest could not be fetched.",
                    cause = cause,
                )
            }
        }
    }

    /**
     * Port -1 means the URI named none, so the scheme default applies. The raw path and query are
     * passed already encoded so they are not escaped twice, and an empty path becomes "/".
     */
    private fun toHttpUrl(uri: URI): HttpUrl {
        return HttpUrl.Builder()
            .scheme(requireNotNull(uri.scheme))
            .host(requireNotNull(uri.host))
            .apply { if (uri.port != -1) port(uri.port) }
            .encodedPath(uri.rawPath.takeIf { path -> !path.isNullOrEmpty() } ?: "/")
            .apply { uri.rawQuery?.let(::encodedQuery) }
            .build()
    }
}
