/*
 * Moves a stored public avatar URL onto the current project's scheme and authority, keeping its
 * path and query. This happens only for an https URL on a different .supabase.co host under the
 * public avatars prefix, with an object name after that prefix. Any other URL, or one that fails
 * to parse, comes back unchanged.
 */
package com.cysarel.app.data.files

import java.net.URI
import java.util.Locale

object AvatarImageUrlCompatibility {
    private const val PUBLIC_AVATAR_PATH_PREFIX = "/storage/v1/object/public/avatars/"

    // Points public avatar URLs stored for another Supabase project at the current project.
    fun resolve(storedUrl: String, currentProjectBaseUri: URI): String {
        val storedUri = runCatching { URI(storedUrl) }.getOrNull() ?: return storedUrl
        val storedHost = storedUri.host?.lowercase(Locale.ROOT) ?: return storedUrl
        val currentHost = currentProjectBaseUri.host?.lowercase(Locale.ROOT) ?: return storedUrl
        val path = storedUri.rawPath ?: return storedUrl
        // The prefix check below guarantees that any difference in length means an object name
        // follows the prefix.
        val hasCustomObjectPath = path.length != PUBLIC_AVATAR_PATH_PREFIX.length

        if (
            storedUri.scheme != "https" ||
            !storedHost.endsWith(".supabase.co") ||
            storedHost == currentHost ||
            !path.startsWith(PUBLIC_AVATAR_PATH_PREFIX) ||
            !hasCustomObjectPath
        ) {
            return storedUrl
        }

        val scheme = currentProjectBaseUri.scheme ?: return storedUrl
        val authority = currentProjectBaseUri.rawAuthority ?: return storedUrl
        val query = storedUri.rawQuery?.let { "?$it" }.orEmpty()
        return "$scheme://$authority$path$query"
    }
}
