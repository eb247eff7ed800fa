/*
 * Covers the update version decision and the downloaded-archive checks against the release
 * descriptor and the installed package.
 */
package com.cysarel.app.domain.update

import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AppUpdatePoliciesTest {
    /**
     * 64 hex characters, the length of a SHA-256 digest; the installed package has this one
     * certificate.
     */
    private val digest = "a".repeat(64)
    private val release = AppUpdateReleaseDescriptor("com.cysarel.app", 12, "1.2", URI("https://updates.example/app.apk"), "b".repeat(64))
    private val installed = AppUpdatePackageIdentity("com.cysarel.app", 11, setOf(digest))

    @Test
    fun onlyAHigherVersionCodeIsAnUpdate() {
        assertEquals(AppUpdateCheckDecision.UpdateAvailable(release), AppUpdateVersionPolicy.decide("com.cysarel.app", 11, "1.1", release))
        // An equal version code is up to date and reports the installed code and name.
        assertEquals(AppUpdateCheckDecision.UpToDate(12, "1.2"), AppUpdateVersionPolicy.decide("com.cysarel.app", 12, "1.2", release))
        // A release for a different package is an error, not a decision.
        assertTrue(runCatching { AppUpdateVersionPolicy.decide("com.other", 11, "1.1", release) }.isFailure)
    }

    @Test
    fun archiveChecksRunInOrderAndReportTheFirstFailure() {
        fun reason(archive: AppUpdatePackageIdentity?) =
            (AppUpdateArchiveValidationPolicy.validate(release, installed, archive) as AppUpdateArchiveValidationResult.Invalid).reason
        val archive = installed.copy(versionCode = 12)
        assertEquals(AppUpdateArchiveValidationResult.Valid, AppUpdateArchiveValidationPolicy.validate(release, installed, archive))
        assertEquals("Downloaded APK archive could not be inspected.", reason(null))
        // Both the package name and the certificate are wrong, yet the package name is reported,
        // so that check runs first.
        assertTrue(reason(archive.copy(packageName = "com.other", signingCertificateSha256 = setOf("c".repeat(64)))).contains("package name"))
        assertTrue(reason(archive.copy(versionCode = 11)).contains("version"))
        // The certificate set must match exactly; an extra digest alongside the installed one
        // fails.
        assertTrue(reason(archive.copy(signingCertificateSha256 = setOf(digest, "c".repeat(64)))).contains("signing certificate"))
    }
}
