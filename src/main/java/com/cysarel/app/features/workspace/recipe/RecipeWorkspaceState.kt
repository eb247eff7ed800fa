/*
 * Holds the recipe workspace's UI state as an immutable value, with a Compose Saver that keeps
 * only the title, the cover path and the two ingredient-list flags. A restored state therefore
 * starts from Idle submit state, refresh version 0 and no recognitions.
 */
package com.cysarel.app.features.workspace.recipe

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import com.cysarel.app.domain.workspace.RecipeWorkspaceSubmitState

data class RecipeWorkspaceState(
    val manualVisibleTitle: String = "",
    val submitState: RecipeWorkspaceSubmitState = RecipeWorkspaceSubmitState.Idle,
    val recognitionRefreshVersion: Int = 0,
    val recognitionByPhotoId: Map<String, RecipeWorkspaceIngredientRecognition> = emptyMap(),
    val coverPath: String? = null,
    val isIngredientListPresented: Boolean = false,
    val isIngredientEditing: Boolean = false
) {
    companion object {
        /**
         * The list order is shared by save and restore: 0 title, 1 nullable cover path, 2
         * list-presented flag, 3 editing flag. If one side is reordered without the other, the
         * casts fail on restore.
         */
        val Saver: Saver<RecipeWorkspaceState, Any> = listSaver(
            save = {
                listOf(
                    it.manualVisibleTitle,
                    it.coverPath,
                    it.isIngredientListPresented,
                    it.isIngredientEditing
                )
            },
            restore = {
                RecipeWorkspaceState(
                    manualVisibleTitle = it[0] as String,
                    coverPath = it[1] as String?,
                    isIngredientListPresented = it[2] as Boolean,
                    isIngredientEditing = it[3] as Boolean
                )
            }
        )
    }
}
