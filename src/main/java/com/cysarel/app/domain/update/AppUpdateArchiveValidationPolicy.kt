/*
 * Compares the identity read from a downloaded APK with the release descriptor and the installed
 * app, and returns the first mismatch as Invalid with a user-facing reason, or Valid when every
 * check passes.
 */
package com.cysarel.app.domain.update

object AppUpdateArchiveValidationPolicy {
    fun validate(
        release: AppUpdateReleaseDescriptor,
        installed: AppUpdatePackageIdentity,
        archive: AppUpdatePackageIdentity?,
    ): AppUpdateArchiveValidationResult = when {
        archive == null -> AppUpdateArchiveValidationResult.Invalid(
            "Downloaded APK archive could not be inspected.",
        )

        archive.packageName != installed.packageName || archive.packageName != release.packageName ->
            AppUpdateArchiveValidationResult.Invalid(
                "Downloaded APK package name does not match the installed application.",
            )

        // The archive code must equal the advertised code and be strictly greater than the
        // installed one: with installed 41, an archive of 41 fails even if the release also says
        // 41.
        archive.versionCode != release.versionCode || archive.versionCode <= installed.versionCode ->
            AppUpdateArchiveValidationResult.Invalid(
                "Downloaded APK version does not match a newer release.",
            )

        archive.signingCertificateSha256 != installed.signingCertificateSha256 ->
            AppUpdateArchiveValidationResult.Invalid(
                "Downloaded APK signing certificate does not match the installed application.",
            )

        else -> AppUpdateArchiveValidationResult.Valid
    }
}
