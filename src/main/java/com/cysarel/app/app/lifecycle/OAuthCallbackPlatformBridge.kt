/*
 * Connects the OAuth authorization flow to the platform. begin starts a flow and opens its URI in
 * the browser, cancelling the pending authorization if launch fails. handleIntent completes the
 * flow from a callback intent only after the initial session restore finishes, and calls
 * onAuthenticated only on an Authenticated result.
 */
package com.cysarel.app.app.lifecycle

import android.content.Intent
import com.cysarel.app.domain.auth.OAuthAuthorizationConfiguration
import com.cysarel.app.domain.auth.OAuthAuthorizationFlow
import com.cysarel.app.domain.auth.OAuthFlowResult
import java.time.Instant

internal class OAuthCallbackPlatformBridge(
    private val flow: OAuthAuthorizationFlow,
    private val browser: OAuthAuthorizationBrowser,
    private val awaitInitialSessionRestore: suspend () -> Unit,
    private val onAuthenticated: suspend () -> Unit,
    private val now: () -> Instant = { Instant.now() },
) {
    suspend fun begin(configuration: OAuthAuthorizationConfiguration): OAuthAuthorizationLaunchResult {
        val request = flow.begin(configuration)

        if (browser.launch(request.authorizationUri)) {
            return OAuthAuthorizationLaunchResult.Started(request.authorizationUri)
        }

        flow.cancelPendingAuthorization()
        return OAuthAuthorizationLaunchResult.BrowserUnavailable
    }

    suspend fun handleIntent(intent: Intent?): OAuthFlowResult? {
        // Returns null without touching the flow when the intent carries no callback URI.
        val callbackUri = CalbankOAuthCallbackContract.callbackUriFrom(intent) ?: return null

        awaitInitialSessionRestore()

        val result = flow.complete(callbackUri, now())
        if (result is OAuthFlowResult.Authenticated) {
            onAuthenticated()
        }

        return result
    }
}
