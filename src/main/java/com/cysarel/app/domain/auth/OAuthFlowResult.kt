/*
 * Lists the four ways an OAuth flow can end; because the interface is sealed, a when over these
 * cases can be exhaustive.
 */
package com.cysarel.app.domain.auth

sealed interface OAuthFlowResult {
    data class Authenticated(val session: LocalAuthSessionSnapshot) : OAuthFlowResult
    data class Rejected(val reason: String) : OAuthFlowResult
    data class ProviderError(val code: String, val description: String?) : OAuthFlowResult
    data class ExchangeFailed(val reason: String) : OAuthFlowResult
}
