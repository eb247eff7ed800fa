/*
 * Identity of an APK package, checked on construction so every instance has a name, a positive
 * version code and lowercase SHA-256 signing digests.
 */
package com.cysarel.app.domain.update

data class AppUpdatePackageIdentity(
    val packageName: String,
    val versionCode: Long,
    val signingCertificateSha256: Set<String>,
) {
    init {
        require(packageName.isNotBlank()) { "APK package name must not be blank." }
        require(versionCode > 0) { "APK version code must be positive." }
        require(signingCertificateSha256.isNotEmpty()) { "APK signing certificates must not be empty." }
        // Uppercase hex is rejected, so digests must be lowercased before construction.
        signingCertificateSha256.forEach { digest ->
            require(Regex("[0-9a-f]{64}").matches(digest)) {
                "APK signing certificate digests must be lowercase SHA-256 values."
            }
        }
    }
}
