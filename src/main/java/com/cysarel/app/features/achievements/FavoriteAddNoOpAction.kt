/*
 * Shared callback object whose invoke does nothing when called.
 */
package com.cysarel.app.features.achievements

internal object FavoriteAddNoOpAction: () -> Unit {
    override fun invoke() {
    }
}
