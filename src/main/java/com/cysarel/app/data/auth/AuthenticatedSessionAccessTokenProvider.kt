/*
 * Asks the persisted session runtime for a token at the clock's current instant and returns the
 * access token. Missing and expired results become one exception type whose availability tells
 * them apart.
 */
package com.cysarel.app.data.auth

import com.cysarel.app.domain.auth.LocalAuthTokenResult
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Clock

class AuthenticatedSessionAccessTokenProvider(
    private val sessionRuntime: PersistedAuthSessionRuntime,
    private val clock: Clock = Clock.systemUTC(),
) {
    /**
     * The runtime is queried on every call and nothing is cached; an injected clock lets tests fix
     * the instant.
     */
    suspend fun accessToken(): String =
        when (val result = sessionRuntime.tokenAt(clock.instant())) {
            is LocalAuthTokenResult.Available -> result.accessToken
            LocalAuthTokenResult.Missing ->
                throw AuthenticatedSessionAccessTokenException(
                    AuthenticatedSessionAccessTokenException.Availability.Missing,
                )
            LocalAuthTokenResult.Expired ->
                throw AuthenticatedSessionAccessTokenException(
                    AuthenticatedSessionAccessTokenException.Availability.Expired,
                )
        }
}
