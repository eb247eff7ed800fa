/*
 * Pairs an optional download fraction with a display label for the transferred size.
 */
package com.cysarel.app.features.settings

data class AppUpdateDownloadProgress(
    val progress: Float?,
    val transferredLabel: String
)
