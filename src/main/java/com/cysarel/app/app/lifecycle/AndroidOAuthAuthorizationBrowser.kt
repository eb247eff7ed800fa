/*
 * Opens an OAuth authorization URI in whichever activity handles a view intent and reports whether
 * the launch went through.
 */
package com.cysarel.app.app.lifecycle

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.net.URI

internal class AndroidOAuthAuthorizationBrowser(
    private val context: Context,
) : OAuthAuthorizationBrowser {
    override fun launch(authorizationUri: URI): Boolean {
        // Any exception from startActivity, such as no matching handler, becomes false instead of
        // propagating.
        return runCatching {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(authorizationUri.toString()),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }.isSuccess
    }
}
