package com.cysarel.app.data.remote

import android.app.Application
import android.content.ComponentName
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.CalbankRemoteEnvironment
import com.cysarel.app.app.runtime.CalbankRemoteEnvironmentLoadResult
import com.cysarel.app.app.runtime.CalbankRemoteEnvironmentLoader
import com.cysarel.app.data.auth.SupabaseOAuthTokenExchangeConfiguration
import com.cysarel.app.data.auth.SupabaseOAuthTokenExchangeGateway
import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import com.cysarel.app.domain.auth.OAuthTokenExchangeRequest
import java.net.URI
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.WorkManagerHost
import stubs.server.StubServer

/**
 * The stub server on an ephemeral port, the app's environment pointed at it, and a signed-in
 * account: the browser's part of the sign-in (the authorize redirect) is done here by hand.
 */
class StubRemote : AutoCloseable {
    val server: StubServer = StubServer.start(0)
    val http = OkHttpClient()
    val environment: CalbankRemoteEnvironment

    init {
        System.setProperty("calbank.remote.baseUri", server.baseUri())
        environment = (CalbankRemoteEnvironmentLoader.fromBuildConfiguration() as CalbankRemoteEnvironmentLoadResult.Ready).environment
    }

    val tokenConfiguration = SupabaseOAuthTokenExchangeConfiguration(environment.supabaseProjectBaseUri, environment.supabasePublishableKey)

    /** What a browser does with the authorize URL: the server signs [account] in and redirects back to the app. */
    fun browse(authorizationUri: URI, account: String): URI {
        val url = "$authorizationUri&login_hint=$account"
        http.newBuilder().followRedirects(false).build().newCall(Request.Builder().url(url).build()).execute().use {
            return URI(it.header("Location")!!)
        }
    }

    /** An authorization code for [account], bound to the PKCE [verifier]. */
    fun authorizationCode(account: String, verifier: String): String {
        val challenge = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        val redirect = browse(URI("${server.baseUri()}/auth/v1/authorize?provider=google&redirect_to=calbank://auth/callback" +
            "&state=s&code_challenge=$challenge&code_challenge_method=S256"), account)
        return Regex("(?:^|&)code=([^&]+)").find(redirect.rawQuery)!!.groupValues[1]
    }

    fun signIn(account: String = "user-${UUID.randomUUID()}"): LocalAuthSessionSnapshot = runBlocking {
        val verifier = "v".repeat(43) + UUID.randomUUID()
        SupabaseOAuthTokenExchangeGateway(tokenConfiguration, http).exchange(
            OAuthTokenExchangeRequest("google", authorizationCode(account, verifier), verifier, URI("calbank://auth/callback")),
        )
    }

    /** The app's runtime on [context], started as CalbankApplication starts it and signed in to this server. */
    fun signedInRuntime(context: Application): CalbankAppRuntime {
        AndroidKeyStoreStandIn.install()
        WorkManagerHost.start(context)
        shadowOf(context).declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
        return CalbankAppRuntime.create(context, http).apply {
            startSettingsFoundation()
            startDiagnosticsFoundation()
            startTrendsMockDataFoundation()
            runBlocking { authSessionRuntime!!.establish(signIn(), Instant.now()) }
        }
    }

    override fun close() {
        server.stop()
        System.clearProperty("calbank.remote.baseUri")
    }
}
