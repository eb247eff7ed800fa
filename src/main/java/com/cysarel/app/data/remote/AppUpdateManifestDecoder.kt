/*
 * Decodes an update manifest JSON body into an AppUpdateReleaseDescriptor.
 * AppUpdateManifestJsonReader turns the body into a top-level map, and private extension helpers
 * pull checked fields out of it.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import java.net.URI

object AppUpdateManifestDecoder {
    fun decode(body: String): AppUpdateReleaseDescriptor {
        return try {
            val root = AppUpdateManifestJsonReader(body).readObject()

            val release = AppUpdateReleaseDescriptor(
                packageName = root.requiredString("packageName"),
                versionCode = root.requiredPositiveLong("versionCode"),
                versionName = root.requiredString("versionName"),
                apkUri = URI(root.requiredString("apkUrl")),
                sha256 = root.requiredString("sha256"),
                releaseNotes = root.string("releaseNotes")
                    ?.takeIf(String::isNotBlank),
            )

            release
        } catch (expected: AppUpdateManifestGatewayException) {
            throw expected
        } catch (cause: Exception) {
            throw AppUpdateManifestGatewayException(
                message = "App update manifest is invalid.",
                cause = cause,
            )
        }
    }

    /**
     * Trims before checking, so a value of only spaces counts as missing, and so does a value that
     * is not a JSON string.
     */
    private fun Map<String, AppUpdateManifestJsonValue>.requiredString(key: String): String {
        return string(key)
            ?.trim()
            ?.takeIf(String::isNotEmpty)
            ?: throw AppUpdateManifestGatewayException("App update manifest field `$key` is missing.")
    }

    /**
     * Only integer text converts: "42" gives 42, while "4.2", "1e3" or 0 all fail with the same
     * must-be-positive message.
     */
    private fun Map<String, AppUpdateManifestJsonValue>.requiredPositiveLong(key: String): Long {
        val number = (this[key] as? AppUpdateManifestJsonValue.NumberValue)
            ?.raw
            ?.toLongOrNull()

        return number?.takeIf { value -> value > 0L }
            ?: throw AppUpdateManifestGatewayException("App update manifest field `$key` must be positive.")
    }

    private fun Map<String, AppUpdateManifestJsonValue>.string(key: String): String? {
        return (this[key] as? AppUpdateManifestJsonValue.StringValue)?.value
    }
}
