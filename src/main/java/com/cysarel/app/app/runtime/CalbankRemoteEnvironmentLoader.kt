/*
 * Loads the bundled properties, then resolves every value through one local resolver, in which a
 * system property wins over the file. Required URIs must be absolute and carry a host. Manifest
 * URIs may be left blank and then become null. Any failed requirement or URI syntax error is
 * returned as Invalid with its message instead of being thrown.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.update.AppUpdateChannel
import java.net.URI
import java.net.URISyntaxException
import java.util.Properties

/**
 * Reads the remote environment from calbank-remote.properties, which the build ships. A system
 * property of the same name overrides each value, so a run can point the app at another server
 * (e.g. -Dcalbank.remote.baseUri=http://127.0.0.1:8787). "${name}" in a value stands for another
 * value.
 */
object CalbankRemoteEnvironmentLoader {
    private const val Resource = "/calbank-remote.properties"

    fun fromBuildConfiguration(): CalbankRemoteEnvironmentLoadResult {
        val properties = Properties()
        // use closes the stream after loading; only a missing resource reaches the elvis and
        // returns Invalid before any value is read.
        CalbankRemoteEnvironmentLoader::class.java.getResourceAsStream(Resource)?.use(properties::load)
            ?: return CalbankRemoteEnvironmentLoadResult.Invalid("$Resource is missing from the build.")

        fun value(name: String): String = (System.getProperty(name) ?: properties.getProperty(name).orEmpty())
            .replace(Regex("""\$\{([\w.]+)}""")) { reference -> value(reference.groupValues[1]) }
            .trim()

        fun uri(name: String): URI {
            val text = value(name)
            require(text.isNotEmpty()) { "$name is not configured." }
            return URI(text).also { require(it.isAbsolute && !it.host.isNullOrBlank()) { "$name is not an absolute URI: $text" } }
        }

        // A blank value means the manifest is not configured. Any other value must pass the same
        // checks as a required URI.
        fun optionalUri(name: String): URI? = if (value(name).isEmpty()) null else uri(name)

        // require throws IllegalArgumentException; that and URISyntaxException are the two
        // failures mapped to Invalid.
        return try {
            val backend = uri("calbank.remote.backendBaseUri")
            val supabase = uri("calbank.remote.supabaseProjectBaseUri")
            val publishableKey = value("calbank.remote.supabasePublishableKey")
            require(publishableKey.isNotEmpty()) { "calbank.remote.supabasePublishableKey is not configured." }
            // The active manifest follows the channel: Stable takes the stable URI and every other
            // channel takes the development one. Both are kept in the result either way.
            val channel = AppUpdateChannel.fromBuildValue(value("calbank.remote.appUpdateChannel"))
            val stableManifest = optionalUri("calbank.remote.stableAppUpdateManifestUri")
            val developmentManifest = optionalUri("calbank.remote.developmentAppUpdateManifestUri")
            CalbankRemoteEnvironmentLoadResult.Ready(
                CalbankRemoteEnvironment(
                    backendBaseUri = backend,
                    supabaseProjectBaseUri = supabase,
                    supabasePublishableKey = publishableKey,
                    appUpdateChannel = channel,
                    appUpdateManifestUri = if (channel == AppUpdateChannel.Stable) stableManifest else developmentManifest,
                    stableAppUpdateManifestUri = stableManifest,
                    developmentAppUpdateManifestUri = developmentManifest,
                ),
            )
        } catch (error: IllegalArgumentException) {
            CalbankRemoteEnvironmentLoadResult.Invalid(error.message ?: "Remote configuration is invalid.")
        } catch (error: URISyntaxException) {
            CalbankRemoteEnvironmentLoadResult.Invalid(error.message ?: "Remote configuration is invalid.")
        }
    }
}
