/*
 * Describes an advertised update release and rejects, at construction, any blank name,
 * non-positive version code, malformed APK URL or checksum.
 */
package com.cysarel.app.domain.update

import java.net.URI

data class AppUpdateReleaseDescriptor(
    val packageName: String,
    val versionCode: Long,
    val versionName: String,
    val apkUri: URI,
    val sha256: String,
    val releaseNotes: String? = null,
) {
    init {
        require(packageName.isNotBlank()) {
            "Update package name must not be blank."
        }
        require(versionCode > 0) {
            "Update version code must be positive."
        }
        require(versionName.isNotBlank()) {
            "Update version name must not be blank."
        }
        // URI.getHost is null for relative or host-less URIs, so this check also guards the host
        // test below.
        require(apkUri.isAbsolute && !apkUri.host.isNullOrBlank()) {
            "Update APK URL must be absolute and include a host."
        }
        // Plain HTTP is accepted only for a loopback host: an http URI with host localhost passes,
        // while the same URI with any other host fails.
        require(apkUri.scheme.equals("https", ignoreCase = true) || apkUri.host in setOf("localhost", "127.0.0.1", "::1", "[::1]")) {
            "Update APK URL must use HTTPS unless it is on this machine."
        }
        require(apkUri.userInfo == null && apkUri.fragment == null) {
            "Update APK URL must not include user info or a fragment."
        }
        require(sha256.matches(SHA256_PATTERN)) {
            "Update APK SHA-256 must be 64 lowercase hexadecimal characters."
        }
    }

    companion object {
        private val SHA256_PATTERN = Regex("[0-9a-f]{64}")
    }
}
