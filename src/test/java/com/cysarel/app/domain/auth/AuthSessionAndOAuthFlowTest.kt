/*
 * Checks LocalAuthSessionReducer's expiry rule and the PKCE flow of OAuthAuthorizationFlow, using
 * in-memory stores and a gateway that records each exchange. begin writes a pending authorization
 * and builds the authorization URI from it. complete checks the callback's path and state against
 * that pending entry, then exchanges the code. It then stores the session through
 * PersistedAuthSessionRuntime and clears the pending entry.
 */
package com.cysarel.app.domain.auth

import java.net.URI
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthSessionAndOAuthFlowTest {
    private val now = Instant.parse("2026-04-01T10:00:00Z")
    private val session = LocalAuthSessionSnapshot("user-1", "access", "refresh", now.plusSeconds(3600))

    /**
     * Holds at most one pending authorization; writing replaces it and clearing sets it to null.
     */
    private class MemoryPendingStore : PendingOAuthAuthorizationStore {
        var pending: PendingOAuthAuthorization? = null
        override suspend fun writePendingAuthorization(authorization: PendingOAuthAuthorization) { pending = authorization }
        override suspend fun readPendingAuthorization() = pending
        override suspend fun clearPendingAuthorization() { pending = null }
    }

    private class MemorySessionStore : PersistentAuthSessionStore {
        var stored: LocalAuthSessionSnapshot? = null
        override suspend fun read() = stored
        override suspend fun write(snapshot: LocalAuthSessionSnapshot) { stored = snapshot }
        override suspend fun clear() { stored = null }
    }

    @Test
    fun sessionReducerChecksExpiryInclusively() {
        assertEquals(LocalAuthSessionState.Authenticated(session), LocalAuthSessionReducer.reduce(LocalAuthSessionEvent.Established(session), now))
        // A token expiring exactly at now already counts as expired.
        val atExpiry = session.copy(accessTokenExpiresAt = now)
        assertEquals(LocalAuthSessionState.Expired(now), LocalAuthSessionReducer.reduce(LocalAuthSessionEvent.Restore(atExpiry), now))
        assertEquals(LocalAuthSessionState.SignedOut, LocalAuthSessionReducer.reduce(LocalAuthSessionEvent.Restore(null), now))
        assertEquals(LocalAuthSessionState.SignedOut, LocalAuthSessionReducer.reduce(LocalAuthSessionEvent.SignOut, now))
    }

    @Test
    fun pkceFlowChecksTheCallbackBeforeExchangingTheCode() = runBlocking {
        val pendingStore = MemoryPendingStore()
        val sessionStore = MemorySessionStore()
        val exchanged = mutableListOf<OAuthTokenExchangeRequest>()
        val flow = OAuthAuthorizationFlow(
            pendingStore = pendingStore,
            exchangeGateway = object : OAuthTokenExchangeGateway {
                // Returns the fixed session and records each request, so the test can check what
                // was exchanged.
                override suspend fun exchange(request: OAuthTokenExchangeRequest) = session.also { exchanged += request }
            },
            sessionRuntime = PersistedAuthSessionRuntime(sessionStore),
        )
        val redirect = URI("calbank://auth/callback")
        // The extra parameters carry their own state, which must not reach the query; the flow's
        // generated state is used instead.
        val request = flow.begin(
            OAuthAuthorizationConfiguration("google", URI("https://id.example/authorize"), redirect, mapOf("state" to "forged")),
        )
        val pending = request.pendingAuthorization
        assertEquals(pending, pendingStore.pending)
        // Recomputes the expected S256 challenge: SHA-256 of the verifier, encoded as base64url
        // without padding.
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(pending.codeVerifier.toByteArray()))
        val query = request.authorizationUri.rawQuery
        assertTrue(query.contains("state=${pending.state}") && !query.contains("forged"))
        assertTrue(query.contains("code_challenge=$challenge") && query.contains("code_challenge_method=S256"))

        // A callback on another path or with a wrong state is rejected, and the pending
        // authorization survives both, so the right callback can still finish.
        assertTrue(flow.complete(URI("calbank://other/callback?state=${pending.state}&code=c"), now) is OAuthFlowResult.Rejected)
        assertTrue(flow.complete(URI("$redirect?state=wrong&code=c"), now) is OAuthFlowResult.Rejected)
        assertNotNull(pendingStore.pending)
        assertEquals(OAuthFlowResult.Authenticated(session), flow.complete(URI("$redirect?state=${pending.state}&code=c1"), now))
        // Exactly one exchange took place, carrying the code from the callback and the verifier
        // and redirect from the pending authorization.
        assertEquals(listOf(OAuthTokenExchangeRequest("google", "c1", pending.codeVerifier, redirect)), exchanged)
        assertEquals(session, sessionStore.stored)
        assertNull(pendingStore.pending)

        val again = flow.begin(OAuthAuthorizationConfiguration("google", URI("https://id.example/authorize"), redirect, emptyMap()))
        // A provider error in the callback gives ProviderError and still clears the pending
        // authorization.
        val denied = flow.complete(URI("$redirect?state=${again.pendingAuthorization.state}&error=access_denied"), now)
        assertEquals(OAuthFlowResult.ProviderError("access_denied", null), denied)
        assertNull(pendingStore.pending)
    }
}
