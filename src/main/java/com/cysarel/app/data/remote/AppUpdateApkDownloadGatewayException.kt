/*
 * Error raised when an update APK download fails, with an optional underlying cause.
 */
package com.cysarel.app.data.remote

class AppUpdateApkDownloadGatewayException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
