/*
 * Callback that runs the dismiss lambda first and then puts the held item into the shared addItem
 * state.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState

internal class FavoriteAddDismissAction(private val dismiss: () -> Unit, private val item: FavoriteDisplayItem, private val addItem: MutableState<FavoriteDisplayItem?>): () -> Unit {
    override fun invoke() {
        dismiss()
        addItem.value = item
    }
}
