/*
 * Callback that only writes the held favorite item into addItem and calls no dismiss.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState

internal class FavoriteAddItemAction(private val item: FavoriteDisplayItem, private val addItem: MutableState<FavoriteDisplayItem?>): () -> Unit {
    override fun invoke() {
        addItem.value = item
    }
}
