/*
 * Holds an owner's complete favorite list together with the numeric checkpoint returned alongside
 * it.
 */
package com.cysarel.app.domain.favorites

data class FavoriteCanonicalSnapshot(
    val checkpoint: Long,
    val favorites: List<FavoriteCanonicalChange>,
)
