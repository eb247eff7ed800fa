/*
 * Launches OAuth sign-in for one provider and reports the result to an optional coordinator. A
 * started launch is reported as the browser opening. A missing browser or a null result is
 * reported as a failure with a provider-specific message.
 */
package com.cysarel.app.features.entry

import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.domain.auth.OAuthProvider
import java.util.concurrent.CancellationException

internal suspend fun startOAuthSignIn(
    onStartOAuth: suspend (OAuthProvider) -> OAuthAuthorizationLaunchResult?,
    provider: OAuthProvider,
    coordinator: AppEntryFlowCoordinator?,
    onOAuthLaunchFailure: (OAuthLaunchFailure) -> Unit
) {
    try {
        when (onStartOAuth(provider)) {
            is OAuthAuthorizationLaunchResult.Started -> {
                coordinator?.reportOAuthSignInBrowserStarted(provider)
            }

            OAuthAuthorizationLaunchResult.BrowserUnavailable -> {
                coordinator?.reportOAuthSignInFailure(
                    "No browser is available to start ${provider.displayName} sign-in."
                )
            }

            null -> coordinator?.reportOAuthSignInFailure(
                "${provider.displayName} sign-in is unavailable because the remote environment is not configured."
            )
        }
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        // Any other error sends a generic message to the coordinator, while the detailed failure
        // built from the exception goes to the callback.
        val failure = OAuthLaunchFailure.from(
            provider = provider,
            error = exception
        )
        coordinator?.reportOAuthSignInFailure(
            "${provider.displayName} sign-in failed before the browser opened."
        )
        onOAuthLaunchFailure(failure)
    }
}
