package com.cysarel.app.features.achievements

/**
 * Shared action that does nothing, for places that need a () -> Unit.
 */
private object FavoriteAddNoOpAction: () -> Unit {
    override fun invoke() {
    }
}
