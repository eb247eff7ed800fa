/*
 * A fun interface, so a lambda can implement it; its one method takes an owner UUID and a list of
 * projection entities.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import java.util.UUID

fun interface FavoriteCanonicalProjectionMirror {
    fun replace(owner: UUID, projections: List<FavoriteLocalProjectionEntity>)
}
