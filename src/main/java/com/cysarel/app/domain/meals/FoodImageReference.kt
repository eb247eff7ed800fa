/*
 * Names where a food image lives: a local path, a storage bucket and path, or a URI.
 */
package com.cysarel.app.domain.meals

import java.net.URI

sealed interface FoodImageReference {
    data class LocalFile(val path: String) : FoodImageReference
    data class SupabaseStorage(val bucket: String, val path: String) : FoodImageReference
    data class RemoteUrl(val uri: URI) : FoodImageReference
}
