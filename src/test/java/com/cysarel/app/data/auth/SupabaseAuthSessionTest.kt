/*
 * Runs the auth session pieces against StubRemote's server: OAuthAuthorizationFlow with the code
 * exchange gateway, PersistedAuthSessionRuntime over EncryptedAuthSessionStore, and
 * SupabaseAuthSessionGateway for refresh and sign-out. Sign-in is followed from the pending
 * authorization that begin writes, through the code exchange, to stored files that must not hold
 * the raw access token, and a restore that yields the same session. Refresh is driven with a fixed
 * clock one second past expiry. Sign-out is confirmed by the server refusing the old token.
 */
package com.cysarel.app.data.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.remote.AccessSnapshotRequestConfiguration
import com.cysarel.app.data.remote.AccessSnapshotTokenProvider
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.data.remote.SupabaseAccessSnapshotGateway
import com.cysarel.app.data.remote.SupabaseSessionRejectedException
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.OAuthAuthorizationFlow
import com.cysarel.app.domain.auth.OAuthFlowResult
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.io.File
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.host.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class SupabaseAuthSessionTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val remote = StubRemote()
    /**
     * This gateway runs on the system clock and is used by the sign-out test; the refresh test
     * builds its own gateway with a fixed clock.
     */
    private val gateway = SupabaseAuthSessionGateway(remote.tokenConfiguration, remote.http)

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() = remote.close()

    @Test
    fun signInExchangesTheCodeAndPersistsTheSessionEncrypted() = runBlocking {
        val store = EncryptedAuthSessionStore(context)
        val flow = OAuthAuthorizationFlow(store, SupabaseOAuthTokenExchangeGateway(remote.tokenConfiguration, remote.http),
            PersistedAuthSessionRuntime(store))
        val request = flow.begin(SupabaseGoogleOAuthConfiguration.create(remote.environment))
        // begin must persist the pending authorization before the browser step, so a new store
        // instance reads back the same value.
        assertEquals(request.pendingAuthorization, EncryptedAuthSessionStore(context).readPendingAuthorization())

        // remote.browse carries out the browser sign-in as ann for the authorization link, and
        // complete turns its result into an authenticated session; the cast fails the test
        // otherwise.
        val session = (flow.complete(remote.browse(request.authorizationUri, "ann"), Instant.now()) as OAuthFlowResult.Authenticated).session
        val files = File(context.noBackupFilesDir, "auth").listFiles()!!
        // Each file is decoded as ISO-8859-1, which maps every byte to one char, and no file may
        // contain the access token as plain text.
        assertTrue(files.none { String(it.readBytes(), Charsets.ISO_8859_1).contains(session.accessToken) })
        val restored = PersistedAuthSessionRuntime(EncryptedAuthSessionStore(context)).restore(Instant.now())
        assertEquals(LocalAuthSessionState.Authenticated(session), restored)
        // A completed flow leaves no pending authorization behind.
        assertNull(EncryptedAuthSessionStore(context).readPendingAuthorization())
    }

    @Test
    fun expiredSessionIsRefreshedAndARejectedRefreshAsksForSignIn() = runBlocking {
        val session = remote.signIn()
        val runtime = PersistedAuthSessionRuntime(EncryptedAuthSessionStore(context))
        runtime.establish(session, Instant.now())
        // One second past expiry, the gateway's fixed clock and the instant passed to
        // refreshIfExpired agree that the token has expired.
        val later = session.accessTokenExpiresAt.plusSeconds(1)
        val gateway = SupabaseAuthSessionGateway(remote.tokenConfiguration, remote.http, Clock.fixed(later, ZoneOffset.UTC))
        val refreshed = runtime.refreshIfExpired(gateway, later) as LocalAuthSessionState.Authenticated
        assertNotEquals(session.accessToken, refreshed.session.accessToken)

        // The server rotated the refresh token, so the old one is refused.
        val stale = PersistedAuthSessionRuntime(EncryptedAuthSessionStore(context), session)
        // A runtime seeded with the original session still holds the refresh token from before
        // rotation, so its refresh must end in ReauthenticationRequired.
        assertTrue(stale.refresh(gateway, later) is LocalAuthSessionState.ReauthenticationRequired)
    }

    @Test
    fun signOutRevokesTheSessionAndForgetsIt() = runBlocking {
        val session = remote.signIn()
        val runtime = PersistedAuthSessionRuntime(EncryptedAuthSessionStore(context))
        runtime.establish(session, Instant.now())
        val result = runtime.signOut(gateway, Instant.now())
        assertEquals(LocalAuthSessionState.SignedOut, result.state)
        // A null remoteFailure means that the revocation call to the server did not fail.
        assertNull(result.remoteFailure)
        assertNull(EncryptedAuthSessionStore(context).read())
        val snapshots = SupabaseAccessSnapshotGateway(AccessSnapshotRequestConfiguration(remote.environment.backendBaseUri),
            object : AccessSnapshotTokenProvider { override suspend fun accessToken() = session.accessToken }, remote.http)
        // A snapshot fetch with the old access token must be rejected, which shows that sign-out
        // revoked the session on the server and did not only delete it locally.
        assertThrows(SupabaseSessionRejectedException::class.java) { runBlocking { snapshots.fetch() } }
        // The session file under noBackupFilesDir is gone as well.
        assertFalse(File(context.noBackupFilesDir, "auth/session.bin").exists())
    }
}
