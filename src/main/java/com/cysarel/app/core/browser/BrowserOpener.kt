/*
 * Opens a URL in whatever activity handles ACTION_VIEW and logs the attempt through AppLogger. It
 * reports Started or NoBrowser instead of letting the launch exception escape.
 */
package com.cysarel.app.core.browser

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger

class BrowserOpener(
    private val context: Context,
    private val logger: AppLogger,
) {

    fun open(url: String, feature: String = "legal-documents", stage: String = "open-browser"): BrowserOpenResult {

        // NEW_TASK lets startActivity work from a non-Activity context such as the application
        // context; without it Android throws.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Any throwable from startActivity or the success log call, such as
        // ActivityNotFoundException when nothing handles the URI, becomes NoBrowser plus a warning
        // log.
        return runCatching {
            context.startActivity(intent)
            logger.event(
                AppLogCategory.App,
                AppLogLevel.info,
                feature,
                stage,
                "started",
                metadata = mapOf("url" to url),
            )
        }.fold(
            onSuccess = { BrowserOpenResult.Started },
            onFailure = { throwable ->
                logger.event(
                    AppLogCategory.App,
                    AppLogLevel.warning,
                    feature,
                    stage,
                    "missing-browser",
                    message = throwable.message,
                    metadata = mapOf("url" to url),
                )
                BrowserOpenResult.NoBrowser
            },
        )
    }
}
