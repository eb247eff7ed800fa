/*
 * When invoked as a callback, stores the given recipe as the current selection, replacing any
 * earlier one.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.recipes.LocalSavedRecipe

internal class SavedRecipeSelectAction(
    private val recipe: LocalSavedRecipe,
    private val selected: MutableState<LocalSavedRecipe?>,
) : () -> Unit {
    override fun invoke() {
        selected.value = recipe
    }
}
