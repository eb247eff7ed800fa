package com.cysarel.app.app.runtime

import com.cysarel.app.domain.update.AppUpdateChannel
import java.net.URI

/**
 * Where this build's remote services are: the Supabase project (with its publishable key), the
 * own backend, and the app-update manifests. A null manifest URI means updates are not configured.
 */
data class CalbankRemoteEnvironment(
    val backendBaseUri: URI,
    val supabaseProjectBaseUri: URI,
    val supabasePublishableKey: String,
    val appUpdateChannel: AppUpdateChannel,
    val appUpdateManifestUri: URI?,
    val stableAppUpdateManifestUri: URI?,
    val developmentAppUpdateManifestUri: URI?,
)
