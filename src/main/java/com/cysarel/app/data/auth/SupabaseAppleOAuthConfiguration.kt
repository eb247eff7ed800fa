/*
 * Builds the Apple sign-in authorization settings for Supabase auth: the authorize endpoint on the
 * project host, the Apple provider id sent both as providerId and as the provider parameter, the
 * PKCE flow type, and the app callback URI passed under redirect_to.
 */
package com.cysarel.app.data.auth

import com.cysarel.app.app.lifecycle.CalbankOAuthCallbackContract
import com.cysarel.app.app.runtime.CalbankRemoteEnvironment
import com.cysarel.app.domain.auth.OAuthAuthorizationConfiguration
import com.cysarel.app.domain.auth.OAuthProvider

import java.net.URI

object SupabaseAppleOAuthConfiguration {
    fun create(
        environment: CalbankRemoteEnvironment,
    ): OAuthAuthorizationConfiguration = OAuthAuthorizationConfiguration(
        providerId = OAuthProvider.Apple.id,
        authorizationEndpoint = URI(
            environment.supabaseProjectBaseUri.scheme,
            environment.supabaseProjectBaseUri.authority,
            "/auth/v1/authorize",
            null,
            null,
        ),
        redirectUri = CalbankOAuthCallbackContract.redirectUri,
        authorizationParameters = mapOf(
            "provider" to OAuthProvider.Apple.id,
            "flow_type" to "pkce",
        ),
        redirectParameterName = "redirect_to",
    )
}
