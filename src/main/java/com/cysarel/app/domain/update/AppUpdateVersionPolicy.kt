/*
 * Decides whether a release is newer than the installed app, first requiring a well-formed
 * installed identity and a matching package; a failed requirement throws IllegalArgumentException
 * instead of returning a decision.
 */
package com.cysarel.app.domain.update

object AppUpdateVersionPolicy {
    fun decide(
        currentPackageName: String,
        currentVersionCode: Long,
        currentVersionName: String,
        release: AppUpdateReleaseDescriptor,
    ): AppUpdateCheckDecision {
        require(currentPackageName.isNotBlank()) { "Current package name must not be blank." }
        require(currentVersionCode > 0) { "Current version code must be positive." }
        require(currentVersionName.isNotBlank()) { "Current version name must not be blank." }
        require(release.packageName == currentPackageName) {
            "Update release package name does not match the installed application."
        }

        // Only a strictly greater code is an update: installed 12, release 12 gives UpToDate.
        return if (release.versionCode > currentVersionCode) {
            AppUpdateCheckDecision.UpdateAvailable(release)
        } else {
            AppUpdateCheckDecision.UpToDate(
                currentVersionCode = currentVersionCode,
                currentVersionName = currentVersionName,
            )
        }
    }
}
