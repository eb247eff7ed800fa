/*
 * Describes the running app's identity and version, checked when constructed.
 */
package com.cysarel.app.app.runtime

data class AppUpdateCurrentVersion(
    val packageName: String,
    val versionCode: Long,
    val versionName: String,
) {
    /**
     * Each require throws IllegalArgumentException, so versionCode 0 or a blank name fails
     * construction.
     */
    init {
        require(packageName.isNotBlank()) { "Current app package name must not be blank." }
        require(versionCode > 0L) { "Current app version code must be positive." }
        require(versionName.isNotBlank()) { "Current app version name must not be blank." }
    }
}
