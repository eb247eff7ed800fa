/*
 * Runs an OAuth authorization-code flow with PKCE. begin saves a random state and code verifier as
 * the pending authorization, then builds the provider URI carrying the S256 challenge. complete
 * reads that record, checks the callback against it, exchanges the code plus verifier through the
 * gateway and establishes the session. So begin must run first. The pending record is cleared on
 * provider errors, on cancel and after success, but kept when a check, the exchange or session
 * setup fails.
 */
package com.cysarel.app.domain.auth

import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.concurrent.CancellationException

class OAuthAuthorizationFlow(
    private val pendingStore: PendingOAuthAuthorizationStore,
    private val exchangeGateway: OAuthTokenExchangeGateway,
    private val sessionRuntime: PersistedAuthSessionRuntime,
    private val random: SecureRandom = SecureRandom(),
) {
    suspend fun begin(configuration: OAuthAuthorizationConfiguration): OAuthAuthorizationRequest {
        // 32 random bytes encode to 43 unpadded Base64url characters and 64 bytes to 86, so the
        // verifier fits the 43–128 length PKCE requires.
        val pending = PendingOAuthAuthorization(
            providerId = configuration.providerId,
            state = randomUrlSafeValue(byteCount = 32),
            codeVerifier = randomUrlSafeValue(byteCount = 64),
            redirectUri = configuration.redirectUri,
        )
        pendingStore.writePendingAuthorization(pending)

        // Provider-specific parameters go in first, so the redirect, state and PKCE entries put
        // afterwards overwrite any same-named keys.
        val query = buildMap {
            putAll(configuration.authorizationParameters)
            put(configuration.redirectParameterName, configuration.redirectUri.toString())
            put(STATE_PARAMETER, pending.state)
            put(CODE_CHALLENGE_PARAMETER, pending.codeChallengeS256())
            put(CODE_CHALLENGE_METHOD_PARAMETER, CODE_CHALLENGE_METHOD_S256)
        }.entries.joinToString("&") { (key, value) ->
            "${key.encodeQuery()}=${value.encodeQuery()}"
        }

        return OAuthAuthorizationRequest(
            authorizationUri = URI("${configuration.authorizationEndpoint}?$query"),
            pendingAuthorization = pending,
        )
    }

    suspend fun cancelPendingAuthorization() {
        pendingStore.clearPendingAuthorization()
    }

    suspend fun complete(
        callbackUri: URI,
        now: Instant,
    ): OAuthFlowResult {
        // A read failure is reported as ExchangeFailed, while an absent record (null) is a
        // rejection.
        val pending = try {
            pendingStore.readPendingAuthorization()
        } catch (error: Exception) {
            // Coroutine cancellation is rethrown so it propagates rather than being reported as a
            // flow result.
            if (error is CancellationException) throw error
            return OAuthFlowResult.ExchangeFailed(error.storageReason())
        } ?: return OAuthFlowResult.Rejected("No pending OAuth authorization exists.")

        // Only scheme, authority and path are compared, because the callback's query carries code
        // and state and will always differ.
        if (!callbackUri.sameRedirect(pending.redirectUri)) {
            return OAuthFlowResult.Rejected("OAuth callback does not match the configured redirect URI.")
        }

        val parameters = callbackUri.queryParameters()
        // A missing state parameter fails here too, so the provider error below is only honoured
        // for the callback this flow started.
        if (!parameters[STATE_PARAMETER].matchesState(pending.state)) {
            return OAuthFlowResult.Rejected("OAuth callback state does not match the pending authorization.")
        }
        parameters["error"]?.let { error ->
            pendingStore.clearPendingAuthorization()
            return OAuthFlowResult.ProviderError(
                code = error,
                description = parameters["error_description"],
            )
        }

        // An empty value such as "code=" decodes to "" and is rejected by the blank check.
        val code = parameters[CODE_PARAMETER]?.takeIf(String::isNotBlank)
            ?: return OAuthFlowResult.Rejected("OAuth callback did not include an authorization code.")

        val authorizationResult = try {
            exchangeGateway.exchange(
                OAuthTokenExchangeRequest(
                    providerId = pending.providerId,
                    authorizationCode = code,
                    codeVerifier = pending.codeVerifier,
                    redirectUri = pending.redirectUri,
                ),
            )
        } catch (error: Exception) {
            if (error is CancellationException) throw error
            return OAuthFlowResult.ExchangeFailed(error.message ?: error::class.simpleName.orEmpty())
        }

        // If the session is not Authenticated, the pending record stays and the caller gets a
        // failure despite a successful exchange.
        val sessionState = sessionRuntime.establish(authorizationResult, now)
        if (sessionState !is LocalAuthSessionState.Authenticated) {
            return OAuthFlowResult.ExchangeFailed("Session persistence failed after token exchange.")
        }

        // Cleared only after the session is stored, so earlier failures leave the verifier
        // available.
        pendingStore.clearPendingAuthorization()
        return OAuthFlowResult.Authenticated(authorizationResult)
    }

    private fun randomUrlSafeValue(byteCount: Int): String {
        val value = ByteArray(byteCount)
        random.nextBytes(value)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value)
    }

    private fun PendingOAuthAuthorization.codeChallengeS256(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(codeVerifier.toByteArray(StandardCharsets.US_ASCII))
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash)
    }

    /**
     * MessageDigest.isEqual compares the whole byte arrays rather than stopping at the first
     * differing byte.
     */
    private fun String?.matchesState(expected: String): Boolean =
        this != null &&
            MessageDigest.isEqual(
                toByteArray(StandardCharsets.UTF_8),
                expected.toByteArray(StandardCharsets.UTF_8),
            )

    private fun URI.sameRedirect(expected: URI): Boolean =
        scheme == expected.scheme &&
            authority == expected.authority &&
            path == expected.path

    /**
     * Pairs without '=' are dropped, and for repeated keys toMap keeps the last, so
     * "state=a&state=b" yields b.
     */
    private fun URI.queryParameters(): Map<String, String> =
        rawQuery
            ?.split("&")
            ?.mapNotNull { parameter ->
                val separator = parameter.indexOf('=')
                if (separator < 0) {
                    null
                } else {
                    parameter.substring(0, separator).decodeQuery() to
                        parameter.substring(separator + 1).decodeQuery()
                }
            }
            ?.toMap()
            ?: emptyMap()

    /**
     * Form encoding turns spaces into '+', and decodeQuery turns '+' back into spaces.
     */
    private fun String.encodeQuery(): String =
        URLEncoder.encode(this, StandardCharsets.UTF_8.name())

    private fun String.decodeQuery(): String =
        URLDecoder.decode(this, StandardCharsets.UTF_8.name())

    /**
     * Falls back to the exception class name when the exception has no message.
     */
    private fun Exception.storageReason(): String =
        "Pending OAuth storage unavailable: ${message ?: this::class.simpleName}"

    private companion object {
        const val CODE_PARAMETER = "code"
        const val STATE_PARAMETER = "state"
        const val CODE_CHALLENGE_PARAMETER = "code_challenge"
        const val CODE_CHALLENGE_METHOD_PARAMETER = "code_challenge_method"
        const val CODE_CHALLENGE_METHOD_S256 = "S256"
    }
}
