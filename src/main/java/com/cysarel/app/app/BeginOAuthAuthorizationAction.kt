/*
 * Forwards an OAuth sign-in request for one provider to the runtime and passes back its launch
 * result, which may be null.
 */
package com.cysarel.app.app

import com.cysarel.app.app.lifecycle.OAuthAuthorizationLaunchResult
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.OAuthProvider

internal class BeginOAuthAuthorizationAction(
    private val runtime: CalbankAppRuntime,
) {
    suspend operator fun invoke(provider: OAuthProvider): OAuthAuthorizationLaunchResult? {
        return runtime.beginOAuthAuthorization(provider)
    }
}
