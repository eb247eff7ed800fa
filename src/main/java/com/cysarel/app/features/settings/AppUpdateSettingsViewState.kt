/*
 * Bundles the status texts, release notes, optional download progress and one optional action,
 * with its label and enabled flag, for update settings display.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.domain.update.AppUpdateIntent

data class AppUpdateSettingsViewState(
    val status: String? = null,
    val detail: String? = null,
    val releaseNotes: String? = null,
    val downloadProgress: AppUpdateDownloadProgress? = null,
    val action: AppUpdateIntent? = null,
    val actionLabel: String? = null,
    val actionEnabled: Boolean = true
)
