/*
 * Runs dismiss, then sets addItem to the held item, doing exactly the same steps as
 * FavoriteAddDismissAction.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState

internal class FavoriteAddDismissAlternateAction(private val dismiss: () -> Unit, private val item: FavoriteDisplayItem, private val addItem: MutableState<FavoriteDisplayItem?>): () -> Unit {
    override fun invoke() {
        dismiss()
        addItem.value = item
    }
}
