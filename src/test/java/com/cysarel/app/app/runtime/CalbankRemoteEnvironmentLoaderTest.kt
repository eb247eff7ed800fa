/*
 * Tests CalbankRemoteEnvironmentLoader, which reads the server to use from system properties that
 * a test run sets; clear removes all three properties after every test so that no value carries
 * over. load sets the base URI and casts the result to Ready, failing the test otherwise. The
 * Google and Apple OAuth configurations and the update manifest gateway are checked to accept
 * plain HTTP only for loopback hosts.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.auth.SupabaseAppleOAuthConfiguration
import com.cysarel.app.data.auth.SupabaseGoogleOAuthConfiguration
import com.cysarel.app.data.remote.AppUpdateManifestGateway
import java.net.URI
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CalbankRemoteEnvironmentLoaderTest {
    @After
    fun clear() {
        System.clearProperty("calbank.remote.baseUri")
        System.clearProperty("calbank.remote.appUpdateChannel")
        System.clearProperty("calbank.remote.stableAppUpdateManifestUri")
    }

    private fun load(baseUri: String) = System.setProperty("calbank.remote.baseUri", baseUri).let {
        (CalbankRemoteEnvironmentLoader.fromBuildConfiguration() as CalbankRemoteEnvironmentLoadResult.Ready).environment
    }

    @Test
    fun theBuildNamesNoServerAndARunPointsTheAppAtOne() {
        // With no base URI property set, the build configuration alone gives Invalid.
        assertTrue(CalbankRemoteEnvironmentLoader.fromBuildConfiguration() is CalbankRemoteEnvironmentLoadResult.Invalid)
        System.setProperty("calbank.remote.appUpdateChannel", "dev")
        val environment = load("http://127.0.0.1:9")
        assertEquals(URI("http://127.0.0.1:9"), environment.supabaseProjectBaseUri)
        // Channel dev puts the manifest under app-update/dev/manifest.json on the base URI;
        // setting channel beta next turns the whole load Invalid.
        assertEquals(URI("http://127.0.0.1:9/app-update/dev/manifest.json"), environment.appUpdateManifestUri)
        System.setProperty("calbank.remote.appUpdateChannel", "beta")
        assertTrue(CalbankRemoteEnvironmentLoader.fromBuildConfiguration() is CalbankRemoteEnvironmentLoadResult.Invalid)
    }

    @Test
    fun plainHttpIsAcceptedOnlyOnThisMachine() {
        val local = load("http://127.0.0.1:9")
        SupabaseGoogleOAuthConfiguration.create(local)
        AppUpdateManifestGateway(local.appUpdateManifestUri!!, OkHttpClient())
        val remote = load("http://calbank.test")
        // Plain HTTP to a host other than loopback throws IllegalArgumentException in both
        // constructors; the same host over HTTPS is accepted, and so is IPv6 loopback over HTTP.
        assertThrows(IllegalArgumentException::class.java) { SupabaseAppleOAuthConfiguration.create(remote) }
        assertThrows(IllegalArgumentException::class.java) { AppUpdateManifestGateway(remote.appUpdateManifestUri!!, OkHttpClient()) }
        SupabaseAppleOAuthConfiguration.create(load("https://calbank.test"))
        val ipv6 = load("http://[::1]:9")
        SupabaseGoogleOAuthConfiguration.create(ipv6)
        AppUpdateManifestGateway(ipv6.appUpdateManifestUri!!, OkHttpClient())
    }

    @Test
    fun unsetUpdateManifestsLeaveUpdatesUnconfigured() {
        // An empty stable manifest property counts as unset, so appUpdateManifestUri is null.
        System.setProperty("calbank.remote.stableAppUpdateManifestUri", "")
        assertEquals(null, load("http://127.0.0.1:9").appUpdateManifestUri)
    }
}
