/*
 * Pairs the relative full-image and thumbnail paths that pathsFor builds from one key.
 */
package com.cysarel.app.domain.media

data class AppPrivateMediaPath(
    val foodImage: String,
    val thumbnail: String
)
