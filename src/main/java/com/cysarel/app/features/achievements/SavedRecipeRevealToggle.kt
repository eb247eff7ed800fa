/*
 * Keeps a single shared revealed-row id in step with one row's reveal state, so at most one row id
 * is stored at a time.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import java.util.UUID

internal class SavedRecipeRevealToggle(
    private val recipe: LocalSavedRecipe,
    private val activeRecipeRevealRowId: MutableState<UUID?>,
) : (Boolean) -> Unit {
    override fun invoke(revealed: Boolean) {
        activeRecipeRevealRowId.value = if (revealed) {
            recipe.id
        } else if (activeRecipeRevealRowId.value != recipe.id) {
            activeRecipeRevealRowId.value
        } else {
            null
        }
    }
}
