package com.cysarel.app.features.workspace.recipe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.domain.workspace.RecipeWorkspaceIngredient
import com.cysarel.app.features.workspace.WorkspaceImageLoader

// Helpers that read and set the cover editing flag and title, and the container that
// lays out the ingredient rows.
// Members used here but declared elsewhere in the file:
//   private fun setCoverTitle(state: MutableState<String>, s: String)
//   @Composable fun RecipeIngredientRow(workspaceImageLoader: WorkspaceImageLoader, ingredient: RecipeWorkspaceIngredient, isEditing: Boolean, onIngredientNameChanged: (String) -> Unit, onIngredientGramsChanged: (String) -> Unit, onDeleteIngredient: () -> Unit)
private fun isCoverEditing(state: MutableState<Boolean>): Boolean = state.value

private fun setCoverEditing(state: MutableState<Boolean>, editing: Boolean) {
    state.value = editing
}

private fun coverTitle(state: MutableState<String>): String = state.value

private fun finishTitleEditing(focusManager: FocusManager, isEditingTitle: MutableState<Boolean>) {
    // force = true clears focus even if the focused field would otherwise keep it, so the title
    // field stops taking input before the editing flag is turned off.
    focusManager.clearFocus(force = true)
    setCoverEditing(isEditingTitle, false)
}

/** Stores the edited title and passes it on to the callback. */
private fun onCoverTitleEdited(
    onTitleChanged: (String) -> Unit,
    title: MutableState<String>,
    it: String,
) {
    setCoverTitle(title, it)
    onTitleChanged(it)
}

@Composable
private fun RecipeIngredientListContainer(
    workspaceImageLoader: WorkspaceImageLoader,
    ingredients: List<RecipeWorkspaceIngredient>,
    isEditing: Boolean,
    onIngredientNameChanged: (String, String) -> Unit,
    onIngredientGramsChanged: (String, String) -> Unit,
    onDeleteIngredient: (String) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Each row's callbacks pass ingredient.id rather than the index, so an edit or delete
            // still reaches the right ingredient if the list changes order or size. An empty list
            // draws no rows and no dividers, leaving only the 8dp vertical padding.
            ingredients.forEachIndexed { index, ingredient ->
                RecipeIngredientRow(
                    workspaceImageLoader = workspaceImageLoader,
                    ingredient = ingredient,
                    isEditing = isEditing,
                    onIngredientNameChanged = { onIngredientNameChanged(ingredient.id, it) },
                    onIngredientGramsChanged = { onIngredientGramsChanged(ingredient.id, it) },
                    onDeleteIngredient = { onDeleteIngredient(ingredient.id) },
                )

                // Divider between rows, none after the last one
                if (index < ingredients.lastIndex) {
                    // The divider is 1dp high and starts 80dp in from the leading edge. With three
                    // ingredients lastIndex is 2, so dividers appear only after rows 0 and 1.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 80.dp)
                            .height(1.dp)
                            .background(MaterialTheme.colorScheme.outlineVariant),
                    )
                }
            }
        }
    }
}
